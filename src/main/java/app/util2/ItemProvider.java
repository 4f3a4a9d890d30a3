package app.util2;

import android.content.Context;

import app.util.StringUtils;

/**
 * The captions of a button list: given texts, string resources, or just a count without texts.
 */
public final class ItemProvider {

	private String[] texts = null;
	private int[] resIds = null;
	private int count = 0;

	public final ItemProvider fromStrings(String[] texts) {
		this.texts = texts;
		this.resIds = null;
		this.count = texts == null ? 0 : texts.length;
		return this;
	}

	public final ItemProvider fromResources(int[] resIds) {
		this.texts = null;
		this.resIds = resIds;
		this.count = resIds == null ? 0 : resIds.length;
		return this;
	}

	public final ItemProvider fromCount(int count) {
		this.texts = null;
		this.resIds = null;
		this.count = Math.max(count, 0);
		return this;
	}

	public final int getCount(Context context) {
		return count;
	}

	/** The caption at index, or null when there is none. */
	public final String getText(Context context, int index) {
		if (index < 0 || index >= count) {
			return null;
		} else if (texts != null) {
			return texts[index];
		} else if (resIds != null) {
			return StringUtils.getStringOr(context, resIds[index], null);
		}
		return null;
	}
}
