/*
 * Builds a display string from an ordered list of text items, some literal and some loaded from
 * resources, and caches the joined result. The append and set methods change the list and drop the
 * cache, and resolveText rebuilds it by concatenating each item's resolved text. While the dirty
 * flag is set, a change of the default Locale also drops the cache, so resource strings are
 * reloaded in the new language. Only the item list is written to a Parcel.
 */
package app.model.text;

import app.common.ParcelReadable;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import app.util.MathUtils;
import app.util.StringUtils;

import app.util2.ParcelUtils;

public final class CompositeText implements ParcelReadable {
	
	public static final Parcelable.Creator<CompositeText> CREATOR = new ParcelCreatorBase<CompositeText>() {
		@Override protected final CompositeText create() { return new CompositeText(); }
		@Override public final CompositeText[] newArray(int size) { return new CompositeText[size]; }
	};

	private final ArrayList<AbstractTextItem> items = new ArrayList<AbstractTextItem>();
	/**
	 * True until readFromParcel clears it or markDirty sets it; the default Locale is compared on
	 * each resolveText only while it is true.
	 */
	private boolean dirty = true;
	private Locale locale = null;
	/**
	 * Null means not yet computed; the wrapper lets a computed null result be cached as well.
	 */
	private AtomicReference<String> cachedText = null;

	public CompositeText() {
		
	}
	
	
	private void clearCache() {
		cachedText = null;
	}

	public static final CompositeText fromParcel(Parcel in) {
		return ParcelUtils.readNullableWithCreator(in, CREATOR);
	}
	
	/**
	 * Accepts null and returns its argument, so it can wrap a call such as fromParcel.
	 */
	public static final CompositeText markDirty(CompositeText text) {
		if (text != null)
			text.dirty = true;
		return text;
	}
	
	public static final void toParcel(Parcel out, CompositeText obj) {
		ParcelUtils.writeNullableParcelable(out, obj);
	}
	
	public final CompositeText appendNewline() {
		return appendChar('\n');
	}
	
	public final CompositeText appendChar(final char c) {
		TextItem item = new TextItem();
		item.setChar(c);
		return appendItem(item);
	}
	
	public final CompositeText appendString(final String text) {
		TextItem item = new TextItem();
		item.setText(text);
		return appendItem(item);
	}
	
	public final CompositeText appendNumber(final int resId) {
		TextItem item = new TextItem();
		item.setResId(resId);
		return appendItem(item);
	}
	
	public final CompositeText appendItem(final AbstractTextItem item) {
		items.add(item);
		clearCache();
		return this;
	}
	
	/**
	 * Replaces all items with one resource-backed item; appendItem drops the cache.
	 */
	public final void setNumber(final int resId) {
		items.clear();
		appendNumber(resId);
	}
	
	public final void setString(final String s) {
		items.clear();
		appendString(s);
	}
	
	/**
	 * Produces the item count followed by a comma and getText for each item, so an empty list
	 * gives just the count.
	 */
	public final String describe() {
		StringBuilder res = new StringBuilder();
		res.append(MathUtils.intToString(items.size()));
		if (!items.isEmpty()) {
			for (AbstractTextItem item : items) {
				res.append(',');
				res.append(item.getText());
			}
		}
		return res.toString();
	}

	@Override
	public final int describeContents() { return 0; }

	public final String resolveText(final Context context) {
		// With no items the result is null and the cache is left untouched.
		if (items.isEmpty())
			return null;

		AtomicReference<String> res = cachedText;
		if (dirty) {
			// On the first call locale is still null, so it is recorded and the still-empty cache
			// is reset.
			Locale loc = Locale.getDefault();
			if (locale == null || !locale.equals(loc)) {
				locale = loc;
				res = cachedText = null;
			}
		}
		if (res != null)
			return res.get();
		
		StringBuilder sb = null;
		// Items that resolve to null are skipped; if every item does, the joined result is null
		// and that null is cached.
		for (AbstractTextItem item : items) {
			String s = item.resolveText(context);
			if (s != null) {
				if (sb == null)
					sb = new StringBuilder();
				sb.append(s);
			}
		}
		cachedText = new AtomicReference<String>(sb == null ? null : sb.toString());
		return cachedText.get();
	}
	
	public final String getDisplayText(Context context) {
		// Same result as resolveText, but an empty string instead of null.
		return StringUtils.nullToEmpty(resolveText(context));
	}

	@Override
	public final void readFromParcel(Parcel in) {
		// After unparcelling, no Locale check runs until markDirty is called.
		dirty = false;
		AbstractTextItem.readItems(in, items);
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		AbstractTextItem.writeItems(out, items);
	}
}
