package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.resources.Attrs;
import app.ui.base.InsetPadder;

/**
 * A relative layout in which child elements can be positioned relative to the root.
 */
@SuppressWarnings("unused")
public class CsFitsSystemWindowsRelativeLayout extends WrappingRelativeLayout {

    /* Attributes used during object creation. */
    private static final int[] attributes = Attrs.CsFitsSystemWindowsRelativeLayout;

    /* The helper to assists with fitsSystemWindows. */
    private final InsetPadder fitsHelper = new InsetPadder();

    /**
     * Conststructor from Java code.
     *
     * Use this constructor to create the view during runtime of your application.
     *
     * @param context The context.
     *                It should be the activity to display the view in.
     * @param attrs The attributes which are provided by the layout file.
     *              These may also be provided programmatically or set null,
     *              if no attributes are available.
     */
    public CsFitsSystemWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read after super() so the helper works on a fully built layout. A null
        // array skips the reading but still gets the default preview padding below.
        applyAttributes(TabOrderViewGroup.obtainStyledAttrs(context,
                attrs, attributes));
    }

    /**
     * Read the attributes and initialize the relative layout and all its children accordingly.
     *
     * @param arr The styled attributes.
     */
    private void applyAttributes(TypedArray arr) {
        if (arr != null) {
            try {
                // apply InsetFlags
                fitsHelper.readAttributes(this, arr, Attrs.CsFitsSystemWindowsRelativeLayout_insetFlags,
                        Attrs.CsFitsSystemWindowsRelativeLayout_insetPadding);
            }
            finally {
                // Recycled in finally so the TypedArray is released even if reading the inset
                // flags throws.
                arr.recycle();
            }
        }
        // Runs whether or not styled attributes were available.
        fitsHelper.applyDefaultPreviewPadding(this);
    }

    /* (non-Javadoc)
     * @see android.view.View#dispatchDraw(android.graphics.Canvas)
     */
    @Override
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the decorations appear on top of them.
        InsetPadder.drawDecorationLinesFor(fitsHelper, canvas, this, null);
    }

    /* (non-Javadoc)
     * @see android.view.View#fitSystemWindows(android.graphics.Rect)
     */
    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // The helper decides how the insets are handled, and its result picks the return value.
        switch (fitsHelper.fitSystemWindows(this, insets)) {
        case fswReturnSuperOfOwner:
            return super.fitSystemWindows(insets);
        case fswReturnFalseAndCallSuperOfOwner:
            // The default handling still runs for its side effects. Returning false tells the
            // parent the insets were not consumed, so later siblings still receive them.
            super.fitSystemWindows(insets);
            return false;
        default:
            // Any other result skips the default handling and also leaves the insets unconsumed.
            return false;
        }
    }

    /**
     * Get the flags for handling the system window insets.
     *
     * @return The flags.
     */
    public final int getFitsSystemWindowsAttributes() {
        return fitsHelper.getInsetFlags();
    }

    /**
     * Set the flags for handling the system window insets.
     *
     * @param flags The flags.
     */
    public final void setFitsSystemWindowsAttributes(int flags) {
        fitsHelper.setInsetFlags(flags);
    }

}
