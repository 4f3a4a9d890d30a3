/*
 * Maps the names String, Integer, Float, Double and Html, ignoring case, to the five types. Any
 * other text is parsed as an ordinal, so "3" gives ttDouble. The ordinal lookup is private and
 * serves only fromLabel.
 */
package app.ui.base;

import app.util.EnumHelper;
import app.util.StringUtils;

public enum TextType
{
	ttString,
	ttInteger,
	ttFloat,
	ttDouble,
	ttHtml;
	
	private static final TextType fromIndex(int index)
	{
		return EnumHelper.findByOrdinal(values(),index);
	}
	
	public static final TextType fromLabel(String value)
	{
		if(StringUtils.equalsIgnoreCase(value,"String"))
		{
			return ttString;
		}
		
		if(StringUtils.equalsIgnoreCase(value,"Integer"))
		{
			return ttInteger;			
		}
		
		if(StringUtils.equalsIgnoreCase(value,"Float"))
		{
			return ttFloat;			
		}
		
		if(StringUtils.equalsIgnoreCase(value,"Double"))
		{
			return ttDouble;			
		}
		
		if(StringUtils.equalsIgnoreCase(value,"Html"))
		{
			return ttHtml;			
		}

		return fromIndex(StringUtils.parseIntOrZero(value));
	}
}
