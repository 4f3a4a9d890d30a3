/*
 * Shows a list of integers as option labels, each turned into text by a LabelOption that is
 * parceled along with the values. The count is fixed from the list size at creation, and format
 * reads the value at a position from IntStore and passes it to the label option.
 */
package app.format;

import app.common.ParcelReadable;
import app.options.EnumOptions;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util2.ParcelUtils;
import label.LabelOption;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class IntListFormatter extends EnumOptions {
	private final IntListFormatter.IntStore store = new IntListFormatter.IntStore();
	private LabelOption formatter;

	// Holds either a list (before parceling) or an array (after parceling)
	private final static class IntStore {
		private List<Integer> listValues = null;
		private int[] intValues = null;

		private final static Integer defaultValue = 0;

		/**
		 * The array wins when both are set; an index past either end gives 0, as does a store with
		 * neither set.
		 */
		final int get(int index) {
			return intValues != null ? ArrayUtils.getOrDefault(intValues, index, defaultValue) : (listValues != null ? CollectionUtils.getOrDefault(listValues, index, defaultValue).intValue() : 0);
		}

		public final void readValues(Parcel src) {
			listValues = null;
			intValues = ParcelUtils.readIntArrayValue(src);
		}

		/**
		 * Keeps the caller's list itself, not a copy, so edits to it before parceling change the
		 * labels but not the count.
		 */
		final void setValues(List<Integer> values) {
			intValues = null;
			listValues = values;
		}

		public final void writeValues(Parcel dest) {
			// Writing converts the list to an array once and drops the list, so afterwards the
			// store matches what readValues would produce.
			if(intValues == null) {
				intValues = CollectionUtils.toIntArray(listValues);
				listValues = null;
			}
			ParcelUtils.writeIntArrayValue(dest, intValues);
		}
	}

	@Override protected final String format(Context context, int position) {
		// Shows the stored value through the label formatter. Positions out of range show 0.
		return formatter.format(context, store.get(position));
	}

	@Override public final void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		store.readValues(source);
		// The values come first and the label option second, the same order writeToParcel uses.
		formatter = (LabelOption)ParcelUtils.readParcelableWithClass(source);
	}

	@Override public final void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		store.writeValues(dest);
		ParcelUtils.writeParcelableOrNull(dest, (Parcelable)formatter);
	}

	public static final IntListFormatter create(List<Integer> values) {
		return createWith(new LabelOption.NumericLabelOption(), values);
	}

	/**
	 * The type bound requires the label option to be Parcelable as well, which is what lets
	 * writeToParcel cast it.
	 */
	public static final <Formatter extends LabelOption & Parcelable> IntListFormatter createWith(Formatter formatter, List<Integer> values) {
		IntListFormatter result = new IntListFormatter();
		result.init(formatter, values);
		return result;
	}

	private final <Formatter extends LabelOption & Parcelable> void init(Formatter formatter, List<Integer> values) {
		setCount(CollectionUtils.sizeOf(values));
		store.setValues(values);
		this.formatter = formatter;
	}

	public static final Parcelable.Creator<IntListFormatter> CREATOR = new ParcelReadable.ParcelCreatorBase<IntListFormatter>() {
		@Override public final IntListFormatter[] newArray(int size) {
			return new IntListFormatter[size];
		}

		@Override protected final IntListFormatter create() {
			return new IntListFormatter();
		}
	};
}
