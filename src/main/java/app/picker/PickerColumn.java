/*
 * A wheel column built from consecutive EnumOptions entries, whose sizes add up to the column's
 * total size. start is the selected position, and getLength wraps it into that total.
 * attachEntries gives each entry an offset equal to the running sum of the sizes before it, and
 * findEntry returns the first entry that contains a position. cachedSize holds the summed size and
 * is reset by addEntry and invalidate. parcelMode chooses between a full parcel (count, cyclic
 * flag, entries, bounds) and a compact one with only start and total size.
 */
package app.picker;

import app.common.ParcelReadable;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.adapters.DataWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util.MathUtils;

import app.format.StringArrayFormatter;

import app.options.EnumOptions;

import app.model.text.CompositeText;

import app.util2.ParcelUtils;

public final class PickerColumn implements ParcelReadable {
    public static final Parcelable.Creator<PickerColumn> CREATOR = new ParcelCreatorBase<PickerColumn>() {
        @Override
        public final PickerColumn[] newArray(int size) {
            return new PickerColumn[size];
        }

        @Override
        protected final PickerColumn create() {
            return new PickerColumn();
        }
    };

    private final List<EnumOptions> entries;
    private CompositeText bounds;
    private int start;
    private boolean cyclic;
    private int count;
    /**
     * -1 means the total size has not been computed.
     */
    private int cachedSize;
    /**
     * Set by PickerBase.setEnabled through applyParcelMode; the default is the full form.
     */
    private boolean parcelMode;
    private DataWheelAdapter callback;

    public PickerColumn() {
        entries = new ArrayList<>();
        bounds = null;
        start = 0;
        cyclic = false;
        count = 1;
        cachedSize = -1;
        parcelMode = true;
        callback = null;
    }

    /**
     * The compact form computes and writes the current total size. The full form writes cachedSize
     * as it stands, which may still be -1, followed by the entries.
     */
    private void internalWriteToParcel(Parcel dest, boolean mode) {
        if (mode) {
            ParcelUtils.writeIntValue(dest, count);
            ParcelUtils.writeBoolean(dest, cyclic);
        }
        ParcelUtils.writeIntValue(dest, start);
        if (!mode)
            ParcelUtils.writeIntValue(dest, getTotalSize());
        else {
            ParcelUtils.writeIntValue(dest, cachedSize);
            ParcelUtils.writeParcelableCollection(dest, entries);
            CompositeText.toParcel(dest, bounds);
        }
    }

    /**
     * Must read in the same order as internalWriteToParcel: count and cyclic (full form only),
     * then start and size, then entries and bounds (full form only).
     */
    private void internalReadFromParcel(Parcel dest, boolean mode) {
        if (mode) {
            count = ParcelUtils.readIntValue(dest);
            cyclic = ParcelUtils.readBoolean(dest);
        }
        start = ParcelUtils.readIntValue(dest);
        cachedSize = ParcelUtils.readIntValue(dest);
        if (mode) {
            ParcelUtils.readCollection(dest, entries);
            bounds = CompositeText.fromParcel(dest);
        }
    }

    public static final PickerColumn fromParcel(Parcel parcel) {
        return ParcelUtils.readNullableWithCreator(parcel, PickerColumn.CREATOR);
    }

    @Override
    public final void readFromParcel(Parcel in) {
        // The mode flag comes first so the reader knows which layout follows.
        parcelMode = ParcelUtils.readBoolean(in);
        internalReadFromParcel(in, parcelMode);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeBoolean(dest, parcelMode);
        internalWriteToParcel(dest, parcelMode);
    }

    public static final void applyParcelMode(PickerColumn instance, boolean mode) {
        instance.setParcelMode(mode);
    }

    private void setParcelMode(boolean mode) {
        parcelMode = mode;
    }

    public static final void writeInstance(Parcel parcel, PickerColumn instance) {
        ParcelUtils.writeNullableParcelable(parcel, instance);
    }

    /**
     * Linear search for the first entry whose contains(position) is true. If there is none, it
     * returns an empty StringArrayFormatter and never null.
     */
    public final EnumOptions findEntry(int position) {
        EnumOptions result = null;
        int count = entries.size();
        if (count > 0) {
            int current = 0;
            boolean found = false;
            while (!found && current < count) {
                if (entries.get(current).contains(position))
                    found = true;
                else
                    current++;
            }

            if (found)
                result = entries.get(current);
        }

        if (result == null)
            result = new StringArrayFormatter();

        return result;
    }

    /**
     * A count below 1 is reported as 1.
     */
    public final int getCount() {
        return MathUtils.max(count, 1);
    }

    public final boolean isCyclic() {
        return cyclic;
    }

    public final void clearCallback() {
        callback = null;
        for (EnumOptions entry : entries)
            entry.clearCache();

    }

    /**
     * Offsets accumulate sizes: entries of size 3 and 5 get offsets 0 and 3.
     */
    public final void attachEntries(Context context) {
        int startPos = 0;
        for (EnumOptions entry : entries) {
            entry.applyTo(context);
            entry.setOffset(startPos);
            startPos += entry.getSize();
        }
    }

    public final PickerColumn enableCyclic() {
        cyclic = true;
        return this;
    }

    public final PickerColumn setStart(int startPos) {
        start = startPos;
        return this;
    }

    public final void setCallback(DataWheelAdapter callback) {
        this.callback = callback;
    }

    public final PickerColumn setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Forces the size to be recounted and tells the attached adapter that the data changed.
     */
    public final void invalidate() {
        cachedSize = -1;
        if (callback != null)
            callback.notifyDataChanged();
    }

    /**
     * A null entry is ignored; a real one clears the cached size.
     */
    public final PickerColumn addEntry(EnumOptions entry) {
        if (entry != null) {
            entries.add(entry);
            cachedSize = -1;
        }
        return this;
    }

    /**
     * The sum is computed once and then cached, so an entry whose size changes needs invalidate.
     */
    public final int getTotalSize() {
        if (cachedSize < 0) {
            int newSize = 0;
            for (EnumOptions entry : entries)
                newSize += entry.getSize();

            cachedSize = newSize;
        }
        return cachedSize;
    }

    public final CompositeText getBounds() {
        if (bounds == null)
            bounds = new CompositeText();

        return bounds;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final int getLength() {
        // Wraps start by the total size as a remainder; for example, start 12 in a 12-position
        // column reads as 0.
        return MathUtils.remainder(start, getTotalSize());
    }
}
