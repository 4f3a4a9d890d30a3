package app.options;

import android.content.Context;
import android.os.Parcel;

import java.util.Locale;

/**
 * Options that are whole numbers from a start value in equal steps, optionally shown with two
 * digits (05, 10, ...).
 */
public abstract class IntRangeOptions extends EnumOptions {
	private int startValue = 0;
	private int step = 1;
	private boolean twoDigits = false;

	protected final void init(int startValue, int step, int count, boolean twoDigits) {
		this.startValue = startValue;
		this.step = step;
		this.twoDigits = twoDigits;
		setCount(count);
	}

	/**
	 * From firstValue to lastValue, both included; a negative step counts down.
	 */
	protected final void initAlternate(int firstValue, int lastValue, int step, boolean twoDigits) {
		init(firstValue, step, (lastValue - firstValue) / step + 1, twoDigits);
	}

	/**
	 * Number at a column position.
	 */
	public final int getValue(int position) {
		return startValue + step * resolveIndex(position);
	}

	@Override
	protected final String format(Context context, int position) {
		final int value = startValue + step * position;
		return twoDigits ? String.format(Locale.ROOT, "%02d", value) : Integer.toString(value);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		startValue = in.readInt();
		step = in.readInt();
		twoDigits = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(startValue);
		dest.writeInt(step);
		dest.writeInt(twoDigits ? 1 : 0);
	}
}
