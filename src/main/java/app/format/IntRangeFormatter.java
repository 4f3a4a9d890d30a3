/*
 * Supplies static factories for an integer range option list defined by a start value, count and
 * step, plus the creator that rebuilds instances from a parcel.
 */
package app.format;

import app.common.ParcelReadable;
import app.options.IntRangeOptions;

import android.os.Parcelable;

public final class IntRangeFormatter extends IntRangeOptions {
	public static final IntRangeFormatter createDefault(int startValue, int count, int step) {
		// Same as createWithFlag with the flag set to true.
		return createWithFlag(startValue, count, step, true);
	}

	public static final IntRangeFormatter createWithFlag(int startValue, int count, int step, boolean flag) {
		IntRangeFormatter formatter = new IntRangeFormatter();
		formatter.init(startValue, count, step, flag);
		return formatter;
	}

	public static final IntRangeFormatter createAlternate(int startValue, int count, int step, boolean flag) {
		// Differs from createWithFlag only in calling initAlternate instead of init.
		IntRangeFormatter formatter = new IntRangeFormatter();
		formatter.initAlternate(startValue, count, step, flag);
		return formatter;
	}

	public static final Parcelable.Creator<IntRangeFormatter> CREATOR = new ParcelReadable.ParcelCreatorBase<IntRangeFormatter>() {
		@Override public final IntRangeFormatter[] newArray(int size) {
			return new IntRangeFormatter[size];
		}

		@Override protected final IntRangeFormatter create() {
			return new IntRangeFormatter();
		}
	};
}
