package app.options;

import android.content.Context;
import android.os.Parcel;

import app.common.ParcelReadable;

/**
 * A run of count options inside a picker column, starting at offset. Subclasses give the text of
 * each option; an optional label is put after every text.
 */
public abstract class EnumOptions implements ParcelReadable {
	private int count = 0;
	private int offset = 0;
	private final Format labelFormat = new Format();

	/**
	 * Text shown after each option, e.g. a unit.
	 */
	public static final class Format {
		private int labelRes = 0;

		public final void setLabel(int resId) {
			labelRes = resId;
		}

		final String apply(Context context, String text) {
			return labelRes == 0 || text == null ? text : text + " " + context.getString(labelRes);
		}
	}

	/**
	 * Text of the option at the local position (0 .. count - 1).
	 */
	protected abstract String format(Context context, int position);

	public final Format getFormat() {
		return labelFormat;
	}

	/**
	 * Text of the option at a column position.
	 */
	public final String getText(Context context, int position) {
		return labelFormat.apply(context, format(context, resolveIndex(position)));
	}

	/**
	 * Local position of a column position.
	 */
	public final int resolveIndex(int position) {
		return position - offset;
	}

	public final boolean contains(int position) {
		return position >= offset && position < offset + count;
	}

	public final int getSize() {
		return count;
	}

	protected final void setCount(int count) {
		this.count = count;
	}

	public final void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Called with a context before the options are shown.
	 */
	public void applyTo(Context context) {
	}

	/**
	 * Drops texts that were loaded and kept.
	 */
	public void clearCache() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readFromParcel(Parcel in) {
		count = in.readInt();
		labelFormat.labelRes = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(count);
		dest.writeInt(labelFormat.labelRes);
	}
}
