package app.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable that fills an existing instance from a parcel.
 */
public interface ParcelReadable extends Parcelable {
	void readFromParcel(Parcel in);

	/**
	 * Creates an empty instance with create() and fills it from the parcel.
	 */
	public static abstract class ParcelCreatorBase<T extends ParcelReadable> implements Parcelable.Creator<T> {
		protected abstract T create();

		@Override
		public T createFromParcel(Parcel in) {
			final T result = create();
			result.readFromParcel(in);
			return result;
		}
	}

	/**
	 * Creates an empty instance with createInstance() and fills it from the parcel.
	 */
	public static abstract class ParcelCreator<T extends ParcelReadable> implements Parcelable.Creator<T> {
		protected abstract T createInstance();

		@Override
		public T createFromParcel(Parcel in) {
			final T result = createInstance();
			result.readFromParcel(in);
			return result;
		}
	}
}
