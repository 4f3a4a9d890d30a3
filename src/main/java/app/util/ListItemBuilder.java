package app.util;

import android.content.Context;

import java.io.InputStream;

/**
 * One row of a marker list: title, subtitle, an id that identifies the row, and an optional icon.
 */
public class ListItemBuilder<T> {
	private String primaryText = null;
	private String secondaryText = null;
	private T id = null;
	private int imageResId = 0;

	public final ListItemBuilder<T> withTitle(String title) {
		this.primaryText = title;
		return this;
	}

	public final ListItemBuilder<T> withSubtitle(String subtitle) {
		this.secondaryText = subtitle;
		return this;
	}

	public final ListItemBuilder<T> withId(T id) {
		this.id = id;
		return this;
	}

	/**
	 * A drawable resource; 0 removes the icon.
	 */
	public final ListItemBuilder<T> withIcon(int drawableResId) {
		this.imageResId = drawableResId;
		return this;
	}

	public final T getId() {
		return id;
	}

	public final String getPrimaryText() {
		return primaryText;
	}

	public final String getSecondaryText() {
		return secondaryText;
	}

	public final boolean isIconEnabled() {
		return imageResId != 0;
	}

	public final int getImageResId() {
		return imageResId;
	}

	/**
	 * The icon is a drawable, never a raw resource.
	 */
	public boolean isRawResource() {
		return false;
	}

	/**
	 * Rows show resource images only, so there is no stream.
	 */
	public InputStream openImageStream(Context context) {
		return null;
	}

	public ListItemStyle getStyle(Context context) {
		return new ListItemStyle(context);
	}
}
