/*
 * Contract for drawing a BaseTable, given an Interruptible task and an AppContextHolder.
 */
package app.model.report;

import app.table.BaseTable;

import app.task2.Interruptible;

import app.util2.AppContextHolder;

public interface Renderer {
	
	void render(Interruptible task, AppContextHolder ch, BaseTable table);

}
