/*
 * Base type for one piece of text that can be written to and read from a Parcel. Subclasses give a
 * describable raw form through getText and the displayed string through resolveText. The static
 * helpers move whole item lists through ParcelUtils.
 */
package app.model.text;

import app.common.ParcelReadable;

import android.content.Context;
import android.os.Parcel;

import java.util.List;

import app.util2.ParcelUtils;

abstract public class AbstractTextItem implements ParcelReadable {

	public static final void readItems(final Parcel in, final List<AbstractTextItem> items) {
		ParcelUtils.readCollection(in, items);
	}
	
	public static final void writeItems(final Parcel out, final List<AbstractTextItem> items) {
		ParcelUtils.writeParcelableCollection(out, items);
	}
	
	@Override
	public final int describeContents() { return 0; }

	public abstract String getText();
	public abstract String resolveText(Context context);
}
