/*
 * Carries a storage location, a label and a path value across a Parcel. The parcel layout is the
 * location's index as an int, then the label, then the value. The Parcel constructor reads them in
 * that same order, so it and writeToParcel must change together.
 */
package app.util2;

import android.os.Parcel;
import android.os.Parcelable;

import app.prefs.StorageLocation;
import app.util.StringUtils;

public final class ParcelableStatus implements android.os.Parcelable {

    public static final Parcelable.Creator<ParcelableStatus> CREATOR = new Parcelable.Creator() {
        @Override
        public ParcelableStatus createFromParcel(final Parcel parcel) {
            return new ParcelableStatus(parcel);
        }

        @Override
        public final ParcelableStatus[] newArray(int size) {
            return new ParcelableStatus[size];
        }
    };

    private StorageLocation status;
    private String label;
    private String value;

    public ParcelableStatus() {
        
    }

    public ParcelableStatus(Parcel parcel) {
        // Reverses the StorageLocation.indexOf call made in writeToParcel.
        status = StorageLocation.fromIndex(parcel.readInt());
        label = parcel.readString();
        value = parcel.readString();
    }

    public static final ParcelableStatus readFrom(Parcel parcel) {
        return ParcelUtils.readWithCreator(parcel, CREATOR);
    }

    public static final void writeTo(Parcel parcel, ParcelableStatus status) {
        ParcelUtils.writeParcelableDirect(parcel, status);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final PermissionUtils.Permission[] getChoices(boolean selectNone) {
        // Without a storage location this gives null instead of a permission array.
        return (status != null) ? status.getPermissions(selectNone) : null;
    }

    public final String getValue() {
        return value;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean hasValue() {
        return StringUtils.hasText(value);
    }

    public final StorageLocation getStatus() {
        return status;
    }

    /**
     * Returns this so calls can chain, as in new ParcelableStatus().set(location, label, path).
     */
    public final ParcelableStatus set(StorageLocation status, String directoryLabel, String path) {
        this.status = status;

        this.label = directoryLabel;

        this.value = path;

        return this;
    }

    @Override
    public final String toString() {
        // Joins the status, the separator, the label stripped of its trailing separator, and then
        // the value directly after it.
        return "" + status + FileUtils.SEPARATOR + FileUtils.stripTrailingSeparator(label) + value;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(StorageLocation.indexOf(status));
        dest.writeString(label);
        dest.writeString(value);
    }

}
