/*
 * Base class for parcelable pickers. It holds visibility, lock state, format text, start and end
 * colors, labels and decoration panels, and subclasses supply the columns. writeToParcel writes
 * the enabled flag and passes it to writeFields as the mode. readFromParcel reads that leading
 * flag and passes it to readFields as the mode. Subclasses call the super method first and then
 * add their own fields, so each subclass's read order must match its write order.
 */
package app.picker;

import app.common.ParcelReadable;

import android.content.Context;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import app.util.CollectionUtils;

import app.util2.ParcelUtils;

import app.model.text.ColorRef;
import app.model.text.CompositeText;

import app.resources.ColorRes;

import app.panel.ParcelablePanel;

import label.LabelHost;

import app.wheel.Painter;

public abstract class PickerBase implements ParcelReadable {
    private boolean locked;
    private boolean visible;
    private CompositeText formatInfo;
    private ColorRef startStyle;
    private ColorRef endStyle;
    private List<String> labels;
    private List<ParcelablePanel> decorations;
    private boolean decorated;
    /**
     * Used as the parcel mode: when false, the format text and styles are left out of the parcel,
     * and the decorations are also left out unless decorated is set.
     */
    protected boolean enabled;

    public PickerBase() {
        locked = false;
        visible = true;
        formatInfo = null;
        startStyle = null;
        endStyle = null;
        labels = null;
        decorations = null;
        decorated = false;
        enabled = true;
    }

    /**
     * A position out of range gives a new, detached column, so changes made to it are lost.
     */
    public final PickerColumn getColumn(int position) {
        final List<PickerColumn> columns = getColumns();
        return CollectionUtils.hasIndex(columns, position) ? columns.get(position) :
                new PickerColumn();
    }

    public final List<ParcelablePanel> getDecorations() {
        return decorations;
    }

    public final int getColumnLength(int position) {
        return getColumn(position).getLength();
    }

    public final boolean isLocked() {
        return locked;
    }

    public void onAttach(Context context) {
    }

    protected void onValueChanged() {
    }

    /**
     * Created on first access, so it never returns null.
     */
    public final CompositeText getFormatInfo() {
        if (formatInfo == null)
            formatInfo = new CompositeText();

        return formatInfo;
    }

    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Passes the flag to every column's parcel mode and every decoration's keep-state, then calls
     * onValueChanged; in DateTimePicker that recomputes the date.
     */
    public final void setEnabled(boolean status) {
        enabled = status;

        List<PickerColumn> columns = getColumnList();
        if (columns != null)
            for (PickerColumn entry : columns) {
                PickerColumn.applyParcelMode(entry, status);
            }

        List<ParcelablePanel> decorations = this.decorations;
        if (decorations != null)
            for (ParcelablePanel panel : decorations) {
                panel.setKeepState(status);
            }

        onValueChanged();
    }

    public void onPrepare(Context context) {
    }

    public void onBind(LabelHost labelHost, Painter painter, int resBorder) {
    }

    public abstract List<PickerColumn> getColumns();

    protected abstract List<PickerColumn> getColumnList();

    protected void readFields(Parcel parcel, boolean mode) {
        locked = ParcelUtils.readBoolean(parcel);
        visible = ParcelUtils.readBoolean(parcel);

        if (mode) {
            formatInfo = CompositeText.fromParcel(parcel);

            startStyle = ColorRef.fromParcel(parcel);

            endStyle = ColorRef.fromParcel(parcel);
        }
        labels = ParcelUtils.readStringList(parcel);

        decorated = ParcelUtils.readBoolean(parcel);

        // Decorations follow only when the mode is set or a dismissible decoration was added, the
        // same condition writeFields uses.
        if (mode || decorated)
            decorations = ParcelUtils.readTypedArrayListNullable(parcel);
    }

    public final PickerBase setVisible(boolean mode) {
        visible = mode;
        return this;
    }

    @Override
    public final void readFromParcel(Parcel in) {
        readFields(in, ParcelUtils.readBoolean(in));
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeBoolean(dest, enabled);
        writeFields(dest, enabled);
    }

    protected void writeFields(Parcel parcel, boolean mode) {
        ParcelUtils.writeBoolean(parcel, mode);
        ParcelUtils.writeBoolean(parcel, visible);

        if (mode) {
            CompositeText.toParcel(parcel, formatInfo);

            ColorRef.toParcel(parcel, startStyle);

            ColorRef.toParcel(parcel, endStyle);
        }
        ParcelUtils.writeStringList(parcel, labels);
        ParcelUtils.writeBoolean(parcel, decorated);
        if (mode || decorated)
            ParcelUtils.writeCollectionNullable(parcel, decorations);
    }

    public final PickerBase addDecoration(ParcelablePanel decoration) {
        if (decorations == null)
            decorations = new ArrayList<>();
        decorations.add(decoration);
        // decorated turns true once any dismissible decoration is added, and nothing here resets
        // it.
        decorated |= decoration.isDismissible();

        return this;
    }

    public final PickerBase addLabel(String text) {
        if (labels == null)
            labels = new ArrayList<>();
        labels.add(text);

        return this;
    }

    /**
     * Defaults to ColorRes.startColor on first access; getEndStyle does the same with
     * ColorRes.endColor.
     */
    public final ColorRef getStartStyle() {
        if (startStyle == null) {
            startStyle = new ColorRef();
            startStyle.setColorResId(ColorRes.startColor);
        }
        return startStyle;
    }

    public final ColorRef getEndStyle() {
        if (endStyle == null) {
            endStyle = new ColorRef();
            endStyle.setColorResId(ColorRes.endColor);
        }
        return endStyle;
    }

    public final String getLabel(int position) {
        // null is passed as the fallback for a missing list or position.
        return CollectionUtils.getOrDefault(labels, position, null);
    }
}
