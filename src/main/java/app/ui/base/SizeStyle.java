/*
 * Two size styles, looked up by ordinal through EnumHelper.findByOrdinal.
 */
package app.ui.base;

import app.util.EnumHelper;

public enum SizeStyle
{
	style1,
	style2;
	
	public static final SizeStyle fromIndex(int index)
	{
		return EnumHelper.findByOrdinal(values(),index);
	}
}
