/*
 * Holds a color either as a literal value or as a resource id, and turns it into a color int
 * lazily on first use. resolveColor looks the resource up once and caches the result until
 * setColorResId or readFromParcel clears the resolved flag. In a Parcel the color is a flag
 * followed by one int.
 */
package app.model.text;

import app.common.ParcelReadable;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.zentedor.tools.ui.ViewUtils;

import app.util2.ParcelUtils;

final public class ColorRef implements ParcelReadable {
	
	public static final Parcelable.Creator<ColorRef> CREATOR = new ParcelCreatorBase<ColorRef>() {
		@Override protected final ColorRef create() { return new ColorRef(); }
		@Override public final ColorRef[] newArray(int size) { return new ColorRef[size]; }
	};

	private int colorValue = 0;
	private int colorResId = 0;
	private boolean useResource = false;
	/**
	 * Set once resolveColor has run; while it is set, colorValue is returned with no further
	 * resource lookup.
	 */
	private boolean resolved = false;
	
	public ColorRef() {
		
	}
	
	public static final ColorRef fromParcel(Parcel in) {
		return ParcelUtils.readNullableWithCreator(in, CREATOR);
	}
	
	public static final void toParcel(Parcel out, ColorRef obj) {
		ParcelUtils.writeNullableParcelable(out, obj);
	}
	
	@Override
	public final int describeContents() { return 0; }
	
	public final int resolveColor(final Context context) {
		if (!resolved) {
			resolved = true;
			// A literal color needs no lookup, so resolving it only marks it done and returns
			// colorValue unchanged.
			if (useResource)
				colorValue = ViewUtils.getColor(context, colorResId);
		}
		return colorValue;
	}
	
	public final void setColorResId(final int resId) {
		this.colorResId = resId;
		this.useResource = true;
		// Clears the cached value and the resolved flag so the next resolveColor loads the new
		// resource.
		this.colorValue = 0;
		this.resolved = false;
	}
	
	@Override
	public final void readFromParcel(Parcel in) {
		this.useResource = ParcelUtils.readBoolean(in);
		int value = ParcelUtils.readIntValue(in);
		if (useResource)
			colorResId = value;
		else
			colorValue = value;
		// Forces a fresh lookup so that a resource color is resolved against the receiving side's
		// Context.
		resolved = false;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		ParcelUtils.writeBoolean(out, useResource);
		// Only the active int is written, which matches the single int read in readFromParcel.
		ParcelUtils.writeIntValue(out, useResource ? colorResId : colorValue);
	}
}
