package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import drawables.MinSizeDrawable;
import app.resources.Attrs;
import app.util2.BitUtils;
import app.util2.Logger;
import app.ui.base.BorderDrawer;

/**
 * A linear layout in which elements can be positioned horizontally or vertically.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CsLinearLayout extends LinearLayout {

    /**
     * Class for storing various additional parameters in the layout parameters.
     */
    public static final class AnchorLayoutParams extends LayoutParams {

        /* Attributes used during object creation. */
        private static final int[] attributes = Attrs.CsLinearLayout_Layout;

        /* The anchor id for the layout. */
        private int  anchorId = 0;

        /* The flag, if the anchor id was resolved to anchor view yet. */
        private boolean         anchorResolved = false;

        /* The anchor view for the layout. */
        private View anchorView = null;

        /**
         * Constructs a new {@code AnchorLayoutParams} with the specified size.
         * @param width The width for the linear layout.
         * @param height The height for the linear layout.
         */
        public AnchorLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Constructs a new {@code LinearLayout.LayoutParams} from an XML file
         * resource by applying the specified attribute set.
         *
         * @param c The Context the view is running in, through which it can
         *        access the current theme, resources, etc.
         * @param attrs The styled attributes.
         */
        public AnchorLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // A null context skips the attributes, so there is no anchor.
            if (c != null) {
                applyAttributes(TabOrderViewGroup.obtainStyledAttrs(c, attrs, attributes));
            }
        }

        /**
         * Copy constructor. Clones the width, height, margins, weight and gravity of the source.
         *
         * @param source The layout params to copy from.
         */
        public AnchorLayoutParams(ViewGroup.LayoutParams source) {
            // The anchor fields keep their defaults here, so a child converted from other params
            // has no anchor.
            super(source instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) source
                    : new ViewGroup.MarginLayoutParams(source));
            if (source instanceof LinearLayout.LayoutParams) {
                weight = ((LinearLayout.LayoutParams) source).weight;
                gravity = ((LinearLayout.LayoutParams) source).gravity;
            }
        }

        /**
         * Resolve the anchor id to the view, retrieved from the layout,
         * the view is a child of.
         *
         * @param layout The layout the parameters refer to.
         *               It is assumed, that the view, the layout parameters are set to,
         *               is a child of this layout.
         *
         * @return The anchor view to be used for horizontal or vertical alignment,
         *         depending how the linear layout is oriented.
         */
        private View resolveAnchor(CsLinearLayout layout) {
            View anchor;
            // An id of 0 means no anchor.
            if (anchorId == 0) {
                anchor = null;
            }
            else {
                // The lookup runs only once and is cached, including a null result. If children
                // change later, the cached view is kept.
                if (!anchorResolved) {
                    anchorResolved = true;
                    anchorView = layout.findViewById(anchorId);
                }
                anchor = anchorView;
            }
            return anchor;
        }

        /**
         * Read the attributes and initialize the layout parameters accordingly.
         *
         * @param arr The styled attributes.
         */
        private void applyAttributes(TypedArray arr) {
            if (arr != null) {
                try {
                    if (arr.hasValue(Attrs.CsLinearLayout_Layout_anchor)) {
                        // Without the attribute the id stays 0, so no anchor is used.
                        anchorId = arr.getResourceId(Attrs.CsLinearLayout_Layout_anchor, anchorId);
                    }
                }
                finally {
                    arr.recycle();
                }
            }
            // Reset so that the next resolveAnchor looks up the id that was just read.
            anchorResolved = false;
            anchorView = null;
        }

    }

    /* Attributes used during object creation. */
    private static final int[] attributes = Attrs.CsLinearLayout;

    /* The tab orders begin for the children. */
    private int tabOrderBegin = -1;

    /* Rounded corners and border of the layout. */
    private BorderDrawer    dividerHelper = null;

    /* Divider. */
    private Drawable        fallbackDivider = null;

    /* The flag, if the saved state is dispatched to the children as well. */
    private boolean         dividersEnabled = true;

    /* The flag, if the padding for the divider of a gone first child is applied. */
    private boolean         dividerPaddingApplied = false;

    /**
     * Conststructor from Java code.
     *
     * Use this constructor to create the view during runtime of your application.
     *
     * @param context The context.
     *                It should be the activity to display the view in.
     */
    public CsLinearLayout(Context context) {
        super(context);
        applyAttributes(TabOrderViewGroup.obtainStyledAttrsFromContext(getContext(),
                attributes));
    }

    /**
     * Conststructor from XML file.
     *
     * Use this constructor, when the view gets expanded from an XML file.
     *
     * @param context The context.
     *                It should be the activity to display the view in.
     * @param attrs The attributes which are provided by the XML file.
     *              These may also be provided programmatically or set null,
     *              if no attributes are available.
     */
    public CsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(TabOrderViewGroup.obtainStyledAttrs(getContext(),
                attrs, attributes));
    }

    private Drawable getDividerDrawableIntern() {
        return getDividerDrawable();
    }

    /**
     * Update the first child to not being split.
     *
     * Depending on the visibility of the first child,
     * the layout may need to be inset by the divider size.
     */
    private void updateFirstChildDivider() {
        // Only applies below API 23, when a divider is shown at the beginning and the layout has
        // at least one child.
        if ((Build.VERSION.SDK_INT < 23) && BitUtils.hasFlag(getShowDividers(), SHOW_DIVIDER_BEGINNING)
                && (getChildCount() > 0)) {
            View child = getChildAt(0);
            if (child != null) {
                boolean isGone = child.getVisibility() == View.GONE;
                Drawable sourceDrawable = getDividerDrawable();
                if (sourceDrawable != null) {
                    // add the divider size once
                    if (isGone && (!dividerPaddingApplied)) {
                        applyDividerPadding(sourceDrawable, false);
                    }
                    // subtract the divider size once
                    else if (!isGone && dividerPaddingApplied) {
                        applyDividerPadding(sourceDrawable, true);
                    }
                }
            }
        }
    }

    /**
     * Read the attributes and initialize the linear layout
     * with its children accordingly.
     *
     * @param arr The styled attributes.
     */
    private void applyAttributes(TypedArray arr)  {
        if (arr != null) {
            Drawable divider = null;
            // -1 means no size was given; only a positive size installs a divider below.
            int dividerSize = -1;
            try {
                // One call reads all three border attributes at once, so only the first of them
                // met in the loop creates the helper.
                boolean first = true;
                for (int i = 0, len = arr.getIndexCount(); i < len; ++i) {
                    int attr = arr.getIndex(i);
                    if (attr == Attrs.CsLinearLayout_tabOrderBegin) {
                        tabOrderBegin = arr.getInt(attr, tabOrderBegin);
                    }
                    else if ((attr == Attrs.CsLinearLayout_borderColor) || (attr == Attrs.CsLinearLayout_borderWidth)
                          || (attr == Attrs.CsLinearLayout_cornerRadius)) {
                        if (first) {
                            // apply rounded corner effect with borders
                            dividerHelper = BorderDrawer.fromAttributes(arr, Attrs.CsLinearLayout_cornerRadius,
                                    Attrs.CsLinearLayout_borderWidth, Attrs.CsLinearLayout_borderColor);
                            first = false;
                        }
                    }
                    else if (attr == Attrs.CsLinearLayout_divider) {
                        divider = ViewUtils.getDrawableForView(this, arr, attr);
                    }
                    else if (attr == Attrs.CsLinearLayout_dividerSize) {
                        dividerSize = arr.getDimensionPixelSize(attr, dividerSize);
                    }
                    else if (attr == Attrs.CsLinearLayout_saveChildrenState) {
                        // The saveChildrenState attribute is stored in dividersEnabled, which
                        // shouldDispatchChildState returns.
                        dividersEnabled = arr.getBoolean(attr, dividersEnabled);
                    }
                    else if (Logger.enabled) {
                        Logger.warn(this, "Unhandled Index: " + attr);
                    }
                }
            }
            finally {
                arr.recycle();
            }
            if (dividerSize > 0) {
                if (divider == null) {
                    // A transparent fill makes the divider take up space without drawing anything.
                    divider = new ColorDrawable(Color.TRANSPARENT);
                }
                if (getOrientation() == HORIZONTAL) {
                    // The drawable is wrapped only when it has no intrinsic size along the
                    // orientation; a drawable with its own size keeps it and dividerSize is
                    // ignored. The orientation is read once, here.
                    if (divider.getIntrinsicWidth() <= 0) {
                        divider = new MinSizeDrawable(divider, dividerSize, true);
                    }
                }
                else {
                    if (divider.getIntrinsicHeight() <= 0) {
                        divider = new MinSizeDrawable(divider, dividerSize, false);
                    }
                }
                setDividerDrawable(divider);
            }
        }
        // Runs even without attributes, when the helper may still be null.
        BorderDrawer.apply(dividerHelper, this);
    }

    /**
     * If the layout is configured for showing the divider
     * at the beginning, we have to insert or delete the divider
     * from the start for representing, that the beginning is not split.
     *
     * @param sourceDrawable The source drawable.
     *
     * @param remove The flag, if the size of the divider should be deleted.
     */
    private void applyDividerPadding(Drawable sourceDrawable, boolean remove) {
        boolean horizontal = getOrientation() == LinearLayout.HORIZONTAL;
        int sizeDivider;
        if (horizontal) {
            sizeDivider = sourceDrawable.getIntrinsicWidth();
        }
        else {
            sizeDivider = sourceDrawable.getIntrinsicHeight();
        }
        // A divider with no positive intrinsic size changes neither the padding nor the flag.
        if (sizeDivider > 0) {
            // subtract the divider size once
            if (remove) {
                dividerPaddingApplied = false;
            }
            // add the divider size once
            else {
                dividerPaddingApplied = true;
            }
            // Only the left padding changes for horizontal layouts, and only the top padding for
            // vertical ones, clamped at 0. Example: vertical, divider 4, top padding 10 gives 14,
            // and removing gives 10 again. If the top padding was lowered to 2 in between,
            // removing gives 0, not -2.
            setPadding(Math.max(0, getPaddingLeft()
                        + (horizontal ? sizeDivider : 0) * (remove ? -1 : 1)),
                        Math.max(0, getPaddingTop()
                        + (horizontal ? 0 : sizeDivider) * (remove ? -1 : 1)),
                        getPaddingRight(), getPaddingBottom());
        }
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#checkLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other class are converted through generateLayoutParams(p), which yields
        // params without an anchor.
        return p instanceof AnchorLayoutParams;
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#dispatchRestoreInstanceState(android.util.SparseArray)
     */
    @Override
    protected final void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (Logger.enabled) {
            Logger.debug(this, "dispatchRestoreInstanceState");
        }
        if (shouldDispatchChildState()) {
            super.dispatchRestoreInstanceState(container);
        }
        else {
            // Restores only this layout's own state; the children keep their current state.
            super.dispatchThawSelfOnly(container);
        }
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#dispatchSaveInstanceState(android.util.SparseArray)
     */
    @Override
    protected final void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (Logger.enabled) {
            Logger.debug(this, "dispatchSaveInstanceState");
        }
        if (shouldDispatchChildState()) {
            super.dispatchSaveInstanceState(container);
        }
        else {
            // Saves only this layout's own state; the children's state is not saved.
            super.dispatchFreezeSelfOnly(container);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#drawableStateChanged()
     */
    @Override
    protected final void drawableStateChanged() {
        Drawable d = getDividerDrawableIntern();
        if (d != null) {
            // The divider follows the layout's drawable state, for example pressed, before super
            // updates the background.
            d.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

    /**
     * Get the tab orders beginning value.
     *
     * @return The begin of the tab order.
     */
    protected final int getTabOrderBegin() {
        return tabOrderBegin;
    }

    /* (non-Javadoc)
     * @see android.view.View#jumpDrawablesToCurrentState()
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        Drawable d = getDividerDrawableIntern();
        if (d != null) {
            // The divider skips its state animation, just like the other drawables of the layout.
            d.jumpToCurrentState();
        }
        super.jumpDrawablesToCurrentState();
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#measureChild(android.view.View, int, int)
     */
    @Override
    protected final void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (child != null) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof AnchorLayoutParams) {
                View anchor = ((AnchorLayoutParams)lp).resolveAnchor(this);
                // A child anchored to itself is measured normally.
                if ((anchor != null) && (anchor != child)
                        && (anchor.getVisibility() == View.GONE)) {
                    // A child whose anchor is GONE is measured as 0x0 but stays in the layout.
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                    return;
                }
            }
        }
        super.measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }

    /* (non-Javadoc)
     * @see android.view.ViewGroup#measureChildWithMargins(android.view.View, int, int, int, int)
     */
    @Override
    protected final void measureChildWithMargins(View child, int parentWidthMeasureSpec,
            int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (child != null) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof AnchorLayoutParams) {
                View anchor = ((AnchorLayoutParams)lp).resolveAnchor(this);
                if ((anchor != null) && (anchor != child)
                        && (anchor.getVisibility() == View.GONE)) {
                    // Same rule as in measureChild: a GONE anchor makes the child 0x0.
                    child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                    return;
                }
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec,
                heightUsed);
    }

    /* (non-Javadoc)
     * @see android.view.View#findViewById(int)
     */
    protected final CheckBox findCheckBox(int id) {
        // Returns null if no view has the id, and throws ClassCastException if the view is of
        // another type.
        return (CheckBox) super.findViewById(id);
    }

    /* (non-Javadoc)
     * @see android.view.View#findViewById(int)
     */
    protected final CsButton findCsButton(int id) {
        return (CsButton) super.findViewById(id);
    }

    /* (non-Javadoc)
     * @see android.widget.LinearLayout#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        BorderDrawer.draw(dividerHelper, this, canvas);
        super.onDraw(canvas);
    }

    /* (non-Javadoc)
     * @see android.widget.LinearLayout#onMeasure(int, int)
     */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before super so that a padding change already affects this measure pass.
        updateFirstChildDivider();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /* (non-Javadoc)
     * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /* (non-Javadoc)
     * @see android.view.View#onSaveInstanceState()
     */
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /* (non-Javadoc)
     * @see android.view.View#findViewById(int)
     */
    protected final CsTextView findCsTextView(int id) {
        return (CsTextView) super.findViewById(id);
    }

	public final ImageView findImageView(int id) {
        return (ImageView) super.findViewById(id);
	}

	/* (non-Javadoc)
     * @see android.view.View#findViewById(int)
     */
    protected final LinearLayout findLinearLayout(int id) {
        return (LinearLayout) super.findViewById(id);
    }

	public final TextView findTextView(int id) {
        return (TextView) super.findViewById(id);
	}

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public final void setDividerDrawable(Drawable divider) {
        super.setDividerDrawable(divider);
    }

    /* (non-Javadoc)
     * @see android.view.View#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int len = getChildCount();
        for (int i = 0; i < len; ++i) {
            View child = getChildAt(i);
            if (child != null) {
                // Reaches only direct children; deeper levels change only if a child passes the
                // call on.
                child.setEnabled(enabled);
            }
        }
    }

    /**
     * Set the tab order beginning value.
     *
     * @param order The begin of the tab order.
     */
    public final void setTabOrderBegin(int order) {
        tabOrderBegin = order;
    }

    /* (non-Javadoc)
     * @see android.widget.LinearLayout#generateDefaultLayoutParams()
     */
    @Override
    protected final AnchorLayoutParams generateDefaultLayoutParams() {
        int orientation = getOrientation();
        if (orientation == HORIZONTAL) {
            return new AnchorLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        else if (orientation == VERTICAL) {
            return new AnchorLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Any orientation other than HORIZONTAL or VERTICAL yields null.
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.LinearLayout#generateLayoutParams(android.util.AttributeSet)
     */
    @Override
    public final AnchorLayoutParams generateLayoutParams(AttributeSet attrs) {
        // getContext() is not null here, so the anchor attribute is read.
        return new AnchorLayoutParams(getContext(), attrs);
    }

    /* (non-Javadoc)
     * @see android.widget.LinearLayout#generateLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    protected final AnchorLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new AnchorLayoutParams(p);
    }

    /**
     * Whether the saved instance state is dispatched to the children as well.
     *
     * @return The flag, if the children save and restore their own state;
     *         otherwise only this layout does.
     */
    protected boolean shouldDispatchChildState() {
        // Defaults to true, so children save and restore their state normally.
        return dividersEnabled;
    }

}
