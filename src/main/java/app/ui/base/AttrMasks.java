/*
 * Splits six-bit attribute values into two interleaved masks: getLeftMask keeps bits 0, 2 and 4,
 * and getBottomMask keeps bits 1, 3 and 5. hasFlag is true only when every bit of the mask is set.
 */
package app.ui.base;

import android.content.res.TypedArray;

public class AttrMasks
{
	public static final int getLeftMask(int value)
	{
		return value & 0x15; // 010101
	}

	public static final int getBottomMask(int value)
	{
		return value & 0x2a; // 101010
	}

	public static final boolean hasFlag(int value,int mask)
	{
		return ((value & mask) == mask) ? true : false;
	}
	
	public static final int getIntAttr(TypedArray a,int id,int defaultValue)
	{
		return a.getInt(id,defaultValue);
	}
}
