package app.model.text;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import app.util.MathUtils;
import app.util.StringUtils;

import app.util2.ParcelUtils;

public class TextItem extends AbstractTextItem {
	
	public static final Parcelable.Creator<TextItem> CREATOR = new ParcelCreatorBase<TextItem>() {
		@Override protected final TextItem create() { return new TextItem(); }
		@Override public final TextItem[] newArray(int size) { return new TextItem[size]; }
	};

	private String text = null;
	private int resId = 0;
	private boolean useResource = false;
	private boolean transformed = false;
	/**
	 * Cleared by readFromParcel, which turns off the Locale-driven reload for that instance.
	 */
	private boolean localeSensitive = true;
	private boolean resolved = false;
	private Locale locale = null;
	
	public TextItem() {
		
	}
	
	public final TextItem setResId(final int resId) {
		this.resId = resId;
		this.useResource = true;
		this.resolved = false;
		this.text = null;
		this.transformed = false;
		return this;
	}
	
	/**
	 * Stored as a one-character literal string.
	 */
	public final TextItem setChar(final char c) {
		return setText("" + c);
	}

	/**
	 * resolved is left unchanged because it only matters for resource items.
	 */
	public final TextItem setText(final String text) {
		this.text = text;
		this.useResource = false;
		this.resId = 0;
		this.transformed = false;
		return this;
	}

	/**
	 * Describes the item: the resource id as text, or else the literal, with a null or empty
	 * literal shown as "null".
	 */
	@Override
	public final String getText() {
		if (useResource)
			return MathUtils.intToString(resId);
		else
			return StringUtils.isEmpty(text) ? "null" : text;
	}
	
	/**
	 * Hook for subclasses; the transformed flag guards it, so it runs once per loaded or assigned
	 * text.
	 */
	protected String transform(final String s) {
		return s;
	}
	
	@Override
	public final String resolveText(final Context context) {
		if (localeSensitive) {
			if (useResource) { // locale only relevant for strings loaded from resources
				Locale loc = Locale.getDefault();
				if (locale == null || !locale.equals(loc)) {
					locale = loc;
					resolved = false;
					transformed = false;
				}
			}
		}
		if (!resolved) {
			resolved = true;
			// The null default means a missing resource leaves text as null.
			if (useResource)
				text = StringUtils.getStringOrDefault(context, resId, null);
		}
		if (!transformed) {
			// For a literal, the text set earlier is transformed in place, so text holds the
			// transformed form afterwards.
			text = transform(text);
			transformed = true;
		}
		return text;
	}

	@Override
	public void readFromParcel(Parcel in) {
		this.localeSensitive = false;
		this.useResource = ParcelUtils.readBoolean(in);
		if (useResource) {
			resId = ParcelUtils.readIntValue(in);
			// the string is reloaded from the resource, so it has to be transformed again
			transformed = false;
		} else {
			text = ParcelUtils.readStringValue(in);
			// The flag travels with the literal so that text already transformed is not
			// transformed a second time.
			transformed = ParcelUtils.readBoolean(in);
		}
		// For resource items this forces a reload from resources on the next resolveText.
		resolved = false;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		ParcelUtils.writeBoolean(out, useResource);
		if (useResource) {
			ParcelUtils.writeIntValue(out, resId);
		} else {
			ParcelUtils.writeStringValue(out, text);
			ParcelUtils.writeBoolean(out, transformed);
		}
	}

}
