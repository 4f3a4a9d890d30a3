/*
 * Shows a fixed set of strings as option labels, one per position, with the count taken from the
 * array length at creation. StringStore keeps the array passed to create, and writes it to and
 * reads it from a parcel as a string array.
 */
package app.format;

import app.common.ParcelReadable;
import app.options.EnumOptions;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util2.ParcelUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class StringArrayFormatter extends EnumOptions {
	private final StringStore store = new StringStore();

	private final static class StringStore {
		private List<String> listValues = null;
		private String[] stringValues = null;

		final String get(int index) {
			// Positions outside the array, or a store with no values, give null.
			return stringValues != null ? ArrayUtils.getOrDefault(stringValues, index, null) : (listValues != null ? CollectionUtils.getOrDefault(listValues, index, null) : null);
		}

		public final void readValues(Parcel src) {
			listValues = null;
			// Reading discards any list, so the array just read is the only source.
			stringValues = ParcelUtils.readStringArray(src);
		}

		final void setValues(String[] values) {
			listValues = null;
			// The caller's array is kept by reference, so later edits to its elements change the
			// labels.
			stringValues = values;
		}

		public final void writeValues(Parcel dest) {
			if(stringValues == null) {
				stringValues = CollectionUtils.toStringArraySafe(listValues);
				listValues = null;
			}
			ParcelUtils.writeStringArray(dest, stringValues);
		}
	}

	@Override protected final String format(Context context, int position) {
		return store.get(position);
	}

	@Override public final void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		store.readValues(source);
	}

	@Override public final void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The values follow the superclass data, the order in which readFromParcel reads them.
		store.writeValues(dest);
	}

	public static final StringArrayFormatter create(String... values) {
		StringArrayFormatter formatter = new StringArrayFormatter();
		formatter.init(values);
		return formatter;
	}

	private final void init(String[] values) {
		setCount(ArrayUtils.length(values));
		store.setValues(values);
	}

	public static final Parcelable.Creator<StringArrayFormatter> CREATOR = new ParcelReadable.ParcelCreatorBase<StringArrayFormatter>() {
		@Override public final StringArrayFormatter[] newArray(int size) {
			return new StringArrayFormatter[size];
		}

		@Override protected final StringArrayFormatter create() {
			return new StringArrayFormatter();
		}
	};
}
