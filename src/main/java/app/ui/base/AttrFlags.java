/*
 * Reads integer attributes from a TypedArray and keeps only their low twelve bits, so 0x1234
 * becomes 0x234.
 */
package app.ui.base;

import android.content.res.TypedArray;

public final class AttrFlags
{
	public static final int getMaskedInt(TypedArray ta,int id,int defValue)
	{
		return maskFlags(ta.getInt(id,defValue));
	}
	
	public static final int maskFlags(int flags)
	{
		return flags & 0xfff;
	}
}
