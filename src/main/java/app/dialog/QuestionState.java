/*
 * Mutable holder for one question's place and visit status: its key, the index of its page and of
 * the question within that page, and whether it was visited. Both indexes start at 0, the key at
 * null.
 */
package app.dialog;

import app.protocol.Key;

public class QuestionState {
	
	private Key guid = null;
	private int questionIndex;
	private int pageIndex;
	private boolean isVisited = false;
	
	public final Key getGuid() {
		return guid;
	}
	
	public final int getQuestionIndex() {
		return questionIndex;
	}
	
	public final int getPageIndex() {
		return pageIndex;
	}
	
	public final boolean isVisited() {
		return isVisited;
	}
	
	public final void setGuid(Key guid) {
		this.guid = guid;
	}
	
	public final void setGuid(String guid) {
		this.guid = new Key(guid);
	}
	
	public final void setQuestionIndex(int index) {
		this.questionIndex = index;
	}
	
	public final void setPageIndex(int index) {
		this.pageIndex = index;
	}
	
	public final void setVisited(boolean visited) {
		this.isVisited = visited;
	}
}
