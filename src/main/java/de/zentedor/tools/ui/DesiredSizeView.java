package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * subclasses need to override {@link #getDesiredHeight} and {@link #getDesiredWidth} in order to set preferred size
 */
public abstract class DesiredSizeView extends View {
    protected DesiredSizeView(Context context) {
        super(context);
    }

    protected DesiredSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TypedArray obtainStyledAttributes(Context context, AttributeSet attrs, int[] attrField) {
        return ViewUtils.obtainStyledAttrs(context, attrs, attrField);
    }

    /**
     * answer whether padding should be taken into account for measured dimension
     *
     * @return true if horizontal and vertical padding should be added to desired size
     */
    protected boolean shouldAddPadding() {
        // by default padding is ignored, so the desired size is the whole view size including
        // padding
        return false;
    }

    /**
     * store computed size as measured size for view
     *
     * @param wSpec   width measure spec
     * @param desiredWidth  suggested width
     * @param hSpec   height measure spec
     * @param desiredHeight suggested height
     * @see View#setMeasuredDimension
     * @see #setMeasuredDimension
     */
    protected final void setMeasuredSize(int wSpec, int desiredWidth, int hSpec, int desiredHeight) {
        // each axis is resolved on its own against its spec and the view's suggested minimum
        setMeasuredDimension(
            TabOrderViewGroup.resolveMeasuredSize(
                wSpec,
                desiredWidth,
                getSuggestedMinimumWidth()),
            TabOrderViewGroup.resolveMeasuredSize(
                hSpec,
                desiredHeight,
                getSuggestedMinimumHeight()));
    }

    /**
     * answer desired height of this view as it will be measured by {@link #onMeasure(int, int)}
     * per default, the desired height is set to 100 pixels
     *
     * @return height in pixels
     * @see #onMeasure
     */
    protected int getDesiredHeight() {
        // plain pixels, not density independent, so the physical size differs between screens
        return 100;
    }

    /**
     * answer desired width of this view as it will be measured by {@link #onMeasure(int, int)}
     * per default, the desired width is set to 100 pixels
     *
     * @return width in pixels
     * @see #onMeasure
     */
    protected int getDesiredWidth() {
        return 100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDesiredWidth();
        int height = getDesiredHeight();

        // padding is added to the desired size before resolving against the specs
        if (shouldAddPadding()) {
            width += TabOrderViewGroup.getHorizontalPadding(this);
            height += TabOrderViewGroup.getVerticalPadding(this);
        }

        setMeasuredSize(widthMeasureSpec, width, heightMeasureSpec, height);
    }
}
