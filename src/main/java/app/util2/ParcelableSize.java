/*
 * Carries a resource id and a fallback size across parcels and resolves them to an int, which it
 * can also append to a form writer. resolveSize asks CommonUtils.getDimensionOr for the resId
 * value with defaultSize as fallback and caches the answer in the instance; writeTo and
 * resolveFrom both route through it.
 */
package app.util2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import http.form.UrlEncodedForm;

public final class ParcelableSize implements Parcelable, UrlEncodedForm.EntityWriter {
	
	public static final Parcelable.Creator<ParcelableSize> CREATOR = new Parcelable.Creator<ParcelableSize>() {
		@Override
		public final ParcelableSize createFromParcel(Parcel source) { return new ParcelableSize(source); }
		@Override
		public final ParcelableSize[] newArray(int size) { return new ParcelableSize[size]; } };
		
	/**
	 * Not written to the parcel, so a recreated instance resolves again on first use.
	 */
	private Integer cachedSize = null;
	
	private final int resId;
	private final int defaultSize;
	
	private ParcelableSize(Parcel parcel) {
		this.resId = ParcelUtils.readIntValue(parcel);
		this.defaultSize = ParcelUtils.readIntValue(parcel);
	}
	
	@Override
	public final int describeContents() { return 0; }
	
	@Override
	public final void writeTo(AppContextHolder resources, FluentWriter writer) throws IOException {
		writer.appendInt(resolveFrom(resources)); }
	
	public final int resolveSize(Context context) {
		if (cachedSize != null) return cachedSize.intValue();
		
		// A null context gives defaultSize without caching, so a later call with a context still
		// resolves.
		if (context == null) return defaultSize;
		
		cachedSize = CommonUtils.getDimensionOr(context, resId, defaultSize);
		return cachedSize.intValue();
	}
	
	public final int resolveFrom(AppContextHolder resources) {
		return resolveSize(resources.getContext()); }
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Written in the same order the Parcel constructor reads them: resId, then defaultSize.
		ParcelUtils.writeIntValue(dest, resId);
		ParcelUtils.writeIntValue(dest, defaultSize);
	}
}
