/*
 * Read-only label backed by a plain TextView that can be tinted with the theme's primary text
 * color. The tint flag is parcelled after the base properties, and TextFieldBase applies all other
 * styling.
 */
package ui.field;

import app.common.ParcelReadable;
import app.util2.ParcelUtils;

import de.zentedor.tools.ui.ViewUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

public final class TextLabel extends TextFieldBase<TextView, TextLabel>
{
    public static final Parcelable.Creator<TextLabel> CREATOR = new ParcelReadable.ParcelCreatorBase<TextLabel>()
    {
        @Override
        protected TextLabel create()
        {
            return new TextLabel();
        }

        @Override
        public TextLabel[] newArray(final int size)
        {
            return new TextLabel[size];
        }
    };

    /**
     * When true, createInstance applies the theme's primary text color to the widget.
     */
    private boolean tinted;

    public TextLabel()
    {
        tinted = false;
    }

    @Override
    protected void readOptionalState(final Parcel in, final boolean hasProperties)
    {
        super.readOptionalState(in, hasProperties);
        // Read only when the marker says properties follow, so a label parcelled while hidden
        // comes back untinted.
        if (hasProperties) {
            tinted = ParcelUtils.readBoolean(in);
        }
    }

    @Override
    protected void writeOptionalState(final Parcel out, final boolean hasProperties)
    {
        super.writeOptionalState(out, hasProperties);
        if (hasProperties) {
            ParcelUtils.writeBoolean(out, tinted);
        }
    }

    @Override
    protected TextView createInstance(final Context context)
    {
        final TextView widget = new TextView(context);

        if (tinted) {
            // Resolves the theme attribute for the widget's context; when it yields null the
            // widget keeps its default text color.
            final ColorStateList color = ViewUtils.resolveColorStateList(context, android.R.attr.textColorPrimary);
            if (color != null) {
                widget.setTextColor(color);
            }
        }

        return widget;
    }

    @Override
    protected TextLabel self()
    {
        return this;
    }
}
