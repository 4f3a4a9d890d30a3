/*
 * Draws an optional border around a view and clips the canvas to the shape inside it, which can be
 * square, rounded or circular. fromAttributes builds an instance from styled attributes, or
 * returns null when nothing is set. apply then normalizes the width and color, pads the view and
 * enables drawing, and draw runs on each frame. draw leaves its clip on the canvas, so anything
 * the caller draws on that canvas afterwards stays inside the border.
 */
package app.ui.base;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import de.zentedor.tools.ui.ViewUtils;

public final class BorderDrawer
{
	/**
	 * Shape selector: 0 draws a plain rectangle, a positive value draws a rounded rectangle with
	 * that pixel radius, and -1 draws a circle.
	 */
	private int cornerRadius = 0;
	private int borderWidth = 0;
	private ColorStateList borderColor = null;

	/**
	 * Created once and refilled on every draw, so later frames allocate nothing.
	 */
	private RectF bounds = null;
	private Path clipPath = null;
	
	private Paint strokePaint = null;
	
	private static final void addCirclePath(RectF bounds,Path p)
	{
		p.addCircle(bounds.centerX(),
                bounds.centerY(),
                Math.min(bounds.width(),bounds.height())/2f,
                Path.Direction.CW);
	}
	
	private static final void addRoundRectPath(RectF bounds,Path p,int cornerRadius)
	{
		p.addRoundRect(bounds,cornerRadius,cornerRadius,Path.Direction.CW);	
	}
	
	/**
	 * The width is added on every call, so apply belongs to one-time setup. When no border is
	 * visible, the padding is left unchanged.
	 */
	private final void applyPadding(View v)
    {
        if(!hasNoBorder())
        {
            v.setPadding(v.getPaddingLeft() + borderWidth,
                    v.getPaddingTop() + borderWidth,
                    v.getPaddingRight() + borderWidth,
                    v.getPaddingBottom() + borderWidth);
        }
    }
	
	public static final BorderDrawer fromAttributes(TypedArray a,int cornerRadiusAttr,int borderWidthAttr,int borderColorAttr)
	{
		if((a.hasValue(cornerRadiusAttr)==false) && (a.hasValue(borderWidthAttr)==false) && (a.hasValue(borderColorAttr)==false))
		{
			return null;
		}
		
		int cornerRadius;
		
		try
		{
			cornerRadius = a.getDimensionPixelSize(cornerRadiusAttr,0);
		}
		catch(Exception e)
		{
			// The corner radius may be given as an enum value: -1 draws a circle
            cornerRadius = a.getInt(cornerRadiusAttr,0);
            if(cornerRadius != -1)
            {
            	throw e;
            }
		}

        int borderWidth = a.getDimensionPixelSize(borderWidthAttr,0);
        ColorStateList borderColor = a.getColorStateList(borderColorAttr);
		
		// An attribute that resolves to its default counts as unset. A lone radius of -1 still
		// produces a drawer.
		if((cornerRadius == 0) && (borderWidth <= 0) && (borderColor == null))
		{
			return null;
		}
		
		BorderDrawer bd = new BorderDrawer();
		
		bd.cornerRadius = cornerRadius;
		bd.borderWidth = borderWidth;
		bd.borderColor = borderColor;
		
		return bd;
	}
	
	public static final void apply(BorderDrawer bd,View v)
	{
		if(bd != null)
		{
			// Passes the drawer's own fields so setBorder normalizes them in place before
			// applyPadding reads borderWidth.
			bd.setBorder(v,bd.borderWidth,bd.borderColor);
			bd.applyPadding(v);
			v.setWillNotDraw(false);
		}
	}
	
	private final boolean hasNoBorder()
	{
		return (borderWidth <= 0) || (borderColor == null);	
	}
	
	private final Paint getStrokePaint()
	{
		if(strokePaint == null)
		{
			strokePaint = new Paint();
		}
		
		return strokePaint;
	}
	
	private final Path getClipPath()
	{
		if(clipPath == null)
		{
			clipPath = new Path();
		}
		else
		{
			clipPath.reset();
		}
		
		return clipPath;
	}
	
	private final RectF getBounds(View v)
	{
		if(bounds == null)
		{
			bounds = new RectF(0f,0f,0f,0f);
		}

		bounds.set(0f,0f,v.getWidth(),v.getHeight());
		
		return bounds;
	}
	
	private final void drawBorder(View v,Canvas c)
	{
		if((borderWidth > 0) && (borderColor != null))
		{
			Paint strokePaint = getStrokePaint();
			strokePaint.setStyle(Paint.Style.STROKE);
	        strokePaint.setStrokeCap(Paint.Cap.BUTT);
	        strokePaint.setStrokeWidth(borderWidth);

	        int borderColor = this.borderColor.getColorForState(v.getDrawableState(),0);
	        strokePaint.setColor(borderColor);

			RectF bounds = getBounds(v);

	        // Insetting by half the width centers the stroke, so its outer edge lands on the view
	        // edge. For example, width 4 on a 100 x 100 view strokes a radius-48 circle that
	        // covers radii 46 to 50.
	        float halfBorderWidth = (float)borderWidth / 2f ;
	        float strokeInset = borderWidth - halfBorderWidth;

	        if(cornerRadius == -1)
			{
				Path clipPath = getClipPath();
		        inset(bounds,strokeInset);
		        addCirclePath(bounds,clipPath);
		        c.drawPath(clipPath,strokePaint);

		        // The second half-width inset reaches the inner edge of the stroke, so the clip
		        // circle (radius 46 in that example) leaves out the border.
		        inset(bounds,halfBorderWidth);
		        clipPath.reset();
		        addCirclePath(bounds,clipPath);
			}
			else if(cornerRadius > 0)
			{
		        Path clipPath = getClipPath();
		        // The doubled stroke is centered on a path inset by the full width. Clipping away
		        // its inner half leaves exactly borderWidth pixels, which reach out to the view
		        // edge.
		        strokePaint.setStrokeWidth(borderWidth * 2f);

	            inset(bounds,borderWidth);
		        addRoundRectPath(bounds,clipPath,cornerRadius);

	            c.save();

                // Draw the stroke only outside of the rounded path
                c.clipPath(clipPath,Region.Op.DIFFERENCE);
                c.drawPath(clipPath,strokePaint);

                c.restore();
			}
			else
			{
				// Uses the same half-width centering as the circle, but this branch clips with
				// clipRect and returns early instead of using the path clip below.
				inset(bounds,strokeInset);
				c.drawRect(bounds,strokePaint);

		        inset(bounds,halfBorderWidth);

		        // Set the clip path to the rectangle
		        c.clipRect(bounds.left,bounds.top,bounds.right,bounds.bottom);
		        return;
			}
			
			// This refers to the field that getClipPath just filled in the circle or rounded
			// branch, so later drawing is clipped to the inner shape.
			c.clipPath(clipPath);
			
			return;
		}
		
		// Set the clip path to the outer bounds if there is no border
		if(cornerRadius == -1)
		{
			Path clipPath = getClipPath();
	        addCirclePath(getBounds(v),clipPath);
	        c.clipPath(clipPath);
	        return;
		}

		// A rounded shape clips to the full bounds. A plain square with no border falls through
		// with no clip at all.
		if(cornerRadius > 0)
		{
			Path clipPath = getClipPath();
	        addRoundRectPath(getBounds(v),clipPath,cornerRadius);
	        c.clipPath(clipPath);
	        return;
		}
	}
	
	public final static void draw(BorderDrawer bd,View v,Canvas c)
	{
		if((bd != null) && (c != null))
		{
			bd.drawBorder(v,c);
		}
	}

	private static final void inset(RectF r,float value)
	{
		r.left += value;
        r.top += value;
        r.right -= value;
        r.bottom -= value;

        // The stroke width could be larger than the bounds:
        if(r.right < r.left)
        {
        	// For example, a 10-pixel-wide rect inset by 6 gives left 6 and right 4, so right is
        	// pulled up to 6, giving zero width.
        	r.right = r.left;
        }
        if(r.bottom < r.top)
        {
        	r.bottom = r.top;
        }
	}
	
	private final void setBorder(View v,int borderWidth,ColorStateList borderColor)
    {
        // A width with no color strokes in transparent. A color with no width gets the width
        // ViewUtils.dpToPx returns for 1f. With neither, the border is cleared.
        if(borderWidth > 0)
        {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor != null ? borderColor : ColorStateList.valueOf(Color.TRANSPARENT);
        }
        else if(borderColor != null)
        {
            this.borderWidth = ViewUtils.dpToPx(v.getContext(),1f);
            this.borderColor = borderColor;
        }
        else
        {
            this.borderWidth = 0;
            this.borderColor = null;
        }
    }
	
	/**
	 * The new radius takes effect at the next draw; invalidateView requests that draw now.
	 */
	public final void setCornerRadius(View v,int cornerRadius,boolean invalidateView)
    {
        this.cornerRadius = cornerRadius;
        if(invalidateView)
        {
        	v.invalidate();
        }
    }
}
