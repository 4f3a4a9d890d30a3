/*
 * A picker whose columns are added explicitly through addColumn and kept in one fixed list, which
 * both column accessors return. The list is parceled after the base fields as a typed list, and
 * read back with PickerColumn.CREATOR in the same order.
 */
package app.picker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.util2.ParcelUtils;

public class PickerColumnGroup extends PickerBase {
    public static final Parcelable.Creator<PickerColumnGroup> CREATOR = new ParcelCreatorBase<PickerColumnGroup>() {
        @Override
        public final PickerColumnGroup[] newArray(int size) {
            return new PickerColumnGroup[size];
        }

        @Override
        protected final PickerColumnGroup create() {
            return new PickerColumnGroup();
        }
    };

    /**
     * Final and created in the constructor, so the list is never null.
     */
    private final List<PickerColumn> columns;

    public PickerColumnGroup() {
        columns = new ArrayList<>();
    }

    @Override
    public final List<PickerColumn> getColumns() {
        return columns;
    }

    @Override
    protected final List<PickerColumn> getColumnList() {
        return columns;
    }

    @Override
    protected void readFields(Parcel parcel, boolean mode) {
        super.readFields(parcel, mode);
        ParcelUtils.readTypedListInto(parcel, columns, PickerColumn.CREATOR);
    }

    @Override
    protected void writeFields(Parcel parcel, boolean mode) {
        super.writeFields(parcel, mode);
        ParcelUtils.writeTypedListValue(parcel, columns);
    }

    /**
     * Returns the new column so that the caller can add entries and set its start.
     */
    public final PickerColumn addColumn() {
        PickerColumn column = new PickerColumn();
        columns.add(column);
        return column;
    }
}
