package app.roundrect;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card background: a rounded rectangle in the card's colour over a shadow of the same shape that shows
 * below it. The shadow is capped at the largest shadow size; the padding keeps the content off the shadow and
 * by the inset off the edges.
 */
class RoundRectDrawable extends Drawable {

    /** Draws a filled rounded rectangle; set by RoundRectDelegate.initStatic. */
    interface DrawFunction {
        void draw(Canvas canvas, RectF rect, float radius, Paint paint);
    }

    static DrawFunction drawFunction;

    private static final int SHADOW_COLOR = 0x37000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cardRect = new RectF();
    private ColorStateList color;
    private float radius;
    private float shadowSize;
    private float maxShadowSize;
    private float inset;

    RoundRectDrawable(ColorStateList color, float radius, float maxShadowSize) {
        this.radius = radius;
        this.maxShadowSize = maxShadowSize;
        shadowPaint.setColor(SHADOW_COLOR);
        setColor(color);
    }

    float getRadius() {
        return radius;
    }

    void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    /** The radius the corners are drawn with, in whole pixels. */
    float getCornerRadius() {
        return (int) (radius + .5f);
    }

    ColorStateList getColor() {
        return color;
    }

    void setColor(ColorStateList color) {
        this.color = color == null ? ColorStateList.valueOf(Color.TRANSPARENT) : color;
        paint.setColor(this.color.getColorForState(getState(), this.color.getDefaultColor()));
        invalidateSelf();
    }

    /** Sets the shadow, at most the largest shadow size. */
    void setShadowSize(float shadowSize) {
        this.shadowSize = Math.min(shadowSize, maxShadowSize);
        invalidateSelf();
    }

    float getMaxShadowSize() {
        return maxShadowSize;
    }

    void setMaxShadowSize(float maxShadowSize) {
        this.maxShadowSize = maxShadowSize;
    }

    /** Space the content keeps from each edge, besides the shadow. */
    void setInset(float inset) {
        this.inset = inset;
    }

    /** Both corners and the straight piece between them. */
    float getMinWidth() {
        return 2 * getCornerRadius() + 1;
    }

    float getMinHeight() {
        return 2 * getCornerRadius() + 1 + shadowSize;
    }

    @Override
    public boolean getPadding(Rect padding) {
        int side = (int) Math.ceil(inset);
        padding.set(side, side, side, (int) Math.ceil(inset + shadowSize));
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (shadowSize > 0) {
            cardRect.set(bounds.left, bounds.top + shadowSize, bounds.right, bounds.bottom);
            drawFunction.draw(canvas, cardRect, getCornerRadius(), shadowPaint);
        }
        cardRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom - shadowSize);
        drawFunction.draw(canvas, cardRect, getCornerRadius(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return color.isStateful() || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        int newColor = color.getColorForState(stateSet, color.getDefaultColor());
        boolean changed = newColor != paint.getColor();
        if (changed) {
            paint.setColor(newColor);
        }
        return changed;
    }
}
