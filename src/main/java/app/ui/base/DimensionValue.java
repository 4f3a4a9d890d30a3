/*
 * Holds a size read from a styled attribute, either as a fraction of the parent or as pixels, and
 * converts it to pixels once the parent size is known. load fills one of the two fields. resolve
 * then prefers the fraction, then the pixels, then the caller's default.
 */
package app.ui.base;

import android.content.res.TypedArray;
import android.os.Build;

public final class DimensionValue
{
	private Integer pixelValue = null;
	private Float fractionValue = null;
	
	public DimensionValue()
	{
		
	}
	
	public final int resolve(int parentSize,int defaultSize)
	{
		if(fractionValue != null)
		{
			// For example, fraction 0.5 with parent 301 rounds 150.5 up to 151.
			return Math.round(fractionValue.floatValue() * parentSize);
		}
		
		if(pixelValue != null)
		{
			return pixelValue.intValue();
		}
		
		return defaultSize;
	}
	
	public final void load(TypedArray a,int id,boolean tryFraction)
	{
		if((tryFraction == false) && (Build.VERSION.SDK_INT >= 21))
		{
			int type = a.getType(id);
			if(type == 6)
			{
				// Type 6 (TypedValue.TYPE_FRACTION)
				fractionValue = Float.valueOf(a.getFraction(id,1,1,0f));
			}
			else
			{
				pixelValue = Integer.valueOf(a.getDimensionPixelSize(id,0));
			}
			return;
		}

		// Without type information, a value that getFraction rejects is read as a pixel dimension
		// instead.
		try
		{
			fractionValue = Float.valueOf(a.getFraction(id,1,1,0f));
		}
		catch(Exception e)
		{
			fractionValue = null;
			pixelValue = Integer.valueOf(a.getDimensionPixelSize(id,0));
		}
	}
	
	@Override
	public final String toString()
	{
		if(fractionValue != null)
		{
			return fractionValue + "%";
		}
		else if(pixelValue != null)
		{
			return pixelValue + "px";
		}
		
		return "0px";
	}
}
