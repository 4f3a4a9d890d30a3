/*
 * Base for dialog fields that build an Android view and can be written to and read from a Parcel.
 * A parcel holds a leading visibility marker and then subclass state through readOptionalState and
 * writeOptionalState. Each subclass extends these by calling super first, so the read order
 * mirrors the write order. createView stores the host dialog, asks the subclass for a widget and
 * applies any saved enabled state. detachView drops the view and then notifies onViewDetached.
 */
package ui.field;

import app.common.ParcelReadable;
import app.ui.base.IntentRequest;
import app.util2.BundleWrapper;
import app.util2.ParcelUtils;

import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ItemDialog;

import android.content.Context;
import android.os.Parcel;
import android.view.View;

public abstract class ParcelableView<E extends View> implements ParcelReadable
{
    /**
     * Null means enabled was never set, so createView leaves the widget's own default.
     */
    private Boolean enabled = null;
    /**
     * When true, parcelling writes a false marker and skips the properties guarded by it, so after
     * reading they keep their defaults.
     */
    private boolean hidden = false;

    protected E view;
    private ItemDialog host;

    public ParcelableView()
    {
    }
    
    public final void setHidden(final boolean value)
    {
        hidden = value;
    }

    public boolean isEditable()
    {
        return false;
    }

    protected void readOptionalState(final Parcel source, final boolean hasProperties)
    {
        if (hasProperties) {
            enabled = ParcelUtils.readBooleanObject(source);
        }
    }

    protected void writeOptionalState(final Parcel dest, final boolean hasProperties)
    {
        if (hasProperties) {
            ParcelUtils.writeBooleanObject(dest, enabled);
        }
    }

    protected abstract E createWidget(Context context);

    public final E getView()
    {
        return view;
    }

    public boolean hasFocusableView()
    {
        return view != null && view.isFocusable();
    }

    public final E createView(final Context context, final ItemDialog host)
    {
        this.host = host;

        view = createWidget(context);
        if (enabled != null) {
            view.setEnabled(enabled);
        }

        return view;
    }

    public boolean handleEvent(final BaseActivity activity, final int what, final int arg1, final IntentRequest intent)
    {
        return false;
    }

    public abstract void bindText(BundleWrapper data, String key);

    public abstract void bindLabel(BundleWrapper data, String key);

    public abstract void refresh();

    /**
     * Resets hidden, so a field hidden before detaching is parcelled with its properties
     * afterwards.
     */
    public void detachView()
    {
        hidden = false;
        if (view != null) {
            // The field is cleared before the callback, so getView returns null while
            // onViewDetached runs.
            final E _view = view;

            view = null;
            onViewDetached(_view);
        }
    }

    public void onViewDetached(final E view)
    {
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void readFromParcel(final Parcel in)
    {
        // The leading boolean says whether the optional block follows; it must stay in step with
        // writeToParcel.
        readOptionalState(in, ParcelUtils.readBoolean(in));
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags)
    {
        // Hidden fields write false here and so omit their guarded properties.
        ParcelUtils.writeBoolean(out, !hidden);
        writeOptionalState(out, !hidden);
    }
}
