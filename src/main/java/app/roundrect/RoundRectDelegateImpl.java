/*
 * Adapts a CardState to the RoundRectDrawable held as its card background. Getters forward to the
 * drawable. Setters change the drawable and then call updatePadding, so the card's minimum size
 * and padding follow the drawable's shadow padding. initStatic installs a shared draw routine on
 * RoundRectDrawable that fills a rounded rectangle from four quarter-circle arcs plus rectangles,
 * reusing one RectF.
 */
package app.roundrect;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

class RoundRectDelegateImpl implements RoundRectDelegate {
	
	/**
	 * Scratch rectangle reused by the installed draw function instead of allocating one per draw;
	 * the function captures the instance that last called initStatic.
	 */
	final RectF tempRect = new RectF();
    
    /**
     * Every method assumes the card background is a RoundRectDrawable; any other drawable type
     * throws ClassCastException here.
     */
    private RoundRectDrawable getDelegate(CardState cardView) {
        return (RoundRectDrawable) cardView.getCardBackground();
    }

    @Override
    public void initialize(CardState cardView) {
    	RoundRectDrawable background = this.getDelegate(cardView);
        background.setInset(cardView.getCardRadius());
        this.updatePadding(cardView);
    }

    @Override
    public float getRadius(CardState cardView) {
        return this.getDelegate(cardView).getRadius();
    }

    @Override
    public void setShadowSize(CardState cardView, float shadowSize) {
    	RoundRectDrawable background = this.getDelegate(cardView);
        background.setShadowSize(shadowSize);
        this.updatePadding(cardView);
    }

    @Override
    public void setRadius(CardState cardView, float radius) {
    	RoundRectDrawable background = this.getDelegate(cardView);
        background.setRadius(radius);
        this.updatePadding(cardView);
    }

    @Override
    public ColorStateList getBackgroundColor(CardState cardView) {
        return this.getDelegate(cardView).getColor();
    }
    
    @Override
    public void initStatic() {
        RoundRectDrawable.drawFunction = new RoundRectDrawable.DrawFunction() {
			@Override
			public void draw(Canvas canvas, RectF rect, float radius, Paint paint) {
				// innerWidth and innerHeight are the distances between corner centres; the -1
				// offsets the half-pixel padding on each side. A 100x60 rect with radius 10 gives
				// innerWidth 79 and innerHeight 39.
				float twoRadius = radius * 2;
				float innerWidth = rect.width() - twoRadius - 1;
	            float innerHeight = rect.height() - twoRadius - 1;
	            // Below one pixel the corners and edge strips are skipped and only the center
	            // rectangle is drawn.
	            if (radius >= 1) {
	                // radius padded by half a pixel
	                float roundedRadius = radius + .5f;
	                tempRect.set(-roundedRadius, -roundedRadius, roundedRadius, roundedRadius);

	                int saved = canvas.save();
	                // Each step moves the origin to the next corner centre and rotates 90 degrees,
	                // so the same 180-to-270 degree arc draws the four corners clockwise from
	                // top-left. The first translate lands at left+r+0.5, and adding innerWidth
	                // reaches right-r-0.5.
	                canvas.translate(rect.left + roundedRadius, rect.top + roundedRadius);
	                canvas.drawArc(tempRect, 180, 90, true, paint);
	                canvas.translate(innerWidth, 0);
	                canvas.rotate(90);
	                canvas.drawArc(tempRect, 180, 90, true, paint);
	                canvas.translate(innerHeight, 0);
	                canvas.rotate(90);
	                canvas.drawArc(tempRect, 180, 90, true, paint);
	                canvas.translate(innerWidth, 0);
	                canvas.rotate(90);
	                canvas.drawArc(tempRect, 180, 90, true, paint);
	                // Restores the untransformed canvas so the edge strips below are drawn in
	                // rectangle coordinates.
	                canvas.restoreToCount(saved);
	                // draw top and bottom pieces
	                canvas.drawRect(rect.left + roundedRadius - 1f, rect.top, rect.right - roundedRadius + 1f, rect.top + roundedRadius, paint);
	                canvas.drawRect(rect.left + roundedRadius - 1f, rect.bottom - roundedRadius, rect.right - roundedRadius + 1f, rect.bottom, paint);
	            }
	            // center rect
	            canvas.drawRect(rect.left, rect.top + radius, rect.right, rect.bottom - radius, paint);
			}
		};
    }

    @Override
    public float getMaxShadowSize(CardState cardView) {
        return this.getDelegate(cardView).getMaxShadowSize();
    }

    @Override
    public void setMaxShadowSize(CardState cardView, float maxShadowSize) {
        this.getDelegate(cardView).setMaxShadowSize(maxShadowSize);
    }

    @Override
    public float getMinWidth(CardState cardView) {
        return this.getDelegate(cardView).getMinWidth();
    }

    @Override
    public float getMinHeight(CardState cardView) {
        return this.getDelegate(cardView).getMinHeight();
    }

    @Override
    public void setBackgroundColor(CardState cardView, ColorStateList color) {
        this.getDelegate(cardView).setColor(color);
    }

    @Override
    public float getCornerRadius(CardState cardView) {
        return this.getDelegate(cardView).getCornerRadius();
    }

	@Override
	public void resetPadding(CardState cardView) {
		// Does nothing; padding only changes through updatePadding.
		return;
	}

	/**
	 * Reads the drawable's padding into a fresh Rect and rounds the minimum width and height up
	 * with ceil, so 20.2 becomes 21 and the card is never smaller than the drawable needs.
	 */
	public void updatePadding(CardState cardView) {
		Rect shadowPadding = new Rect();
		this.getDelegate(cardView).getPadding(shadowPadding);
		cardView.setMinWidthHeight((int)Math.ceil(this.getMinWidth(cardView)), (int)Math.ceil(this.getMinHeight(cardView)));
		cardView.setPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom);
	}
}
