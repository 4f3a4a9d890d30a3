/*
 * Adds text-view styling to a parcelable field: composite text for the content, an optional
 * typeface style, gravity, a leading drawable and underlining. createWidget applies all of these
 * to the widget that the subclass builds in createInstance. The parcel layout extends the base
 * one: the style text is written whenever properties are written or the subclass allows style, and
 * the other four settings only with properties. Self-typed generics let withDrawable and
 * withGravity return the concrete subclass, so calls can be chained.
 */
package ui.field;

import app.model.text.CompositeText;
import app.util2.BundleWrapper;
import app.util2.ParcelUtils;

import de.zentedor.tools.ui.ViewUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.widget.TextView;

public abstract class TextFieldBase<E extends TextView, Derivative extends TextFieldBase<E, Derivative>> extends ParcelableView<E>
{
    /**
     * Null until getStyle creates it; a null style gives the widget null text.
     */
    private CompositeText style;
    private boolean underlined;

    private Integer typefaceStyle;
    private Integer gravity;

    private Integer drawableResId;

    public TextFieldBase()
    {
        style = null;
        underlined = false;

        typefaceStyle = null;
        gravity = null;

        drawableResId = null;
    }

    @Override
    protected void readOptionalState(final Parcel in, final boolean hasProperties)
    {
        super.readOptionalState(in, hasProperties);

        // allowsStyle keeps the text in the parcel even for a hidden field; read and write test
        // the same condition, so allowsStyle must give the same answer for both or the stream
        // shifts.
        if (hasProperties || allowsStyle()) {
            style = CompositeText.fromParcel(in);
        }

        if (hasProperties) {
            typefaceStyle = ParcelUtils.readIntegerObject(in);
            gravity = ParcelUtils.readIntegerObject(in);
            drawableResId = ParcelUtils.readIntegerObject(in);
            underlined = ParcelUtils.readBoolean(in);
        }
    }

    @Override
    protected void writeOptionalState(final Parcel out, final boolean hasProperties)
    {
        super.writeOptionalState(out, hasProperties);

        if (hasProperties || allowsStyle()) {
            CompositeText.toParcel(out, style);
        }

        if (hasProperties) {
            ParcelUtils.writeIntegerObject(out, typefaceStyle);
            ParcelUtils.writeIntegerObject(out, gravity);
            ParcelUtils.writeIntegerObject(out, drawableResId);
            ParcelUtils.writeBoolean(out, underlined);
        }
    }

    @Override
    public final void bindText(final BundleWrapper data, final String bindKey)
    {
        // Restores view state from data under bindKey; the view passed is null before createView
        // and after detachView.
        data.restoreView(bindKey, view);
    }

    @Override
    public final void bindLabel(final BundleWrapper data, final String bindKey)
    {
        // Saves the current view's state into data under bindKey.
        data.saveView(bindKey, view);
    }

    @Override
    public void refresh()
    {
    }

    @Override
    protected final E createWidget(final Context context)
    {
        final E widget = createInstance(context);

        // The style is resolved against the widget's context, and underlining is applied in the
        // same call.
        ViewUtils.setTextFormatted(widget, style == null ? null : style.resolveText(context),
            underlined);

        if (typefaceStyle != null) {
            // A null typeface with a style makes Android pick the default family in that style,
            // such as bold.
            widget.setTypeface(null, typefaceStyle);
        }
        if (gravity != null) {
            widget.setGravity(gravity);
        }

        if (drawableResId != null) {
            final Drawable drawable = ViewUtils.loadDrawable(context, drawableResId);
            if (drawable != null) {
                // Start-relative drawables, which follow layout direction, exist from API 17;
                // older versions place the drawable on the left.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    widget.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    widget.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                // The 5 dp gap is converted for the widget's display density, for example 10 px at
                // density 2.
                widget.setCompoundDrawablePadding(ViewUtils.dpToPxView(widget, 5.0F));
            }
        }

        return widget;
    }

    protected abstract E createInstance(Context context);

    protected boolean allowsStyle()
    {
        return false;
    }

    public final CompositeText getStyle()
    {
        // Never returns null, but once called the style exists, so createWidget resolves text from
        // it instead of passing null.
        if (style == null) { // no composite text specified
            style = new CompositeText();
        }

        return style;
    }

    protected abstract Derivative self();

    public final Derivative withDrawable(final int drawableId)
    {
        // 0 clears the drawable, since Android never uses 0 as a valid resource id.
        drawableResId = (drawableId == 0) ? null : drawableId;
        return self();
    }

    public final Derivative withGravity(final int newGravity)
    {
        // Once set, gravity cannot be cleared back to the widget default through this class.
        gravity = newGravity;
        return self();
    }
}
