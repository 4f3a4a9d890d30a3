/*
 * Three text case modes, each with a label used for parsing. fromLabel matches a label ignoring
 * case, and otherwise treats the text as an ordinal, so "2" gives ctLowerCase. applyCase turns
 * null into an empty string before converting.
 */
package app.ui.base;

import app.util.EnumHelper;
import app.util.StringUtils;

public enum TextCase
{
	ctNormal("Normal"),
	ctUpperCase("UpperCase"),
	ctLowerCase("LowerCase");
	
	private final String label;
	
	private TextCase(String label)
	{
		this.label = label;
	}
	
	public static final TextCase fromIndex(int index)
	{
		return EnumHelper.findByOrdinal(values(),index);
	}
	
	public static final TextCase fromLabel(String value)
	{
		TextCase[] values = values();
		
		boolean found = false;
		int i;
		
		for(i = 0;(found == false) && (i < values.length);i++)
		{
			if(StringUtils.equalsIgnoreCase(value,values[i].label))
			{
				found = true;
				// Undoes the i++ that still runs after a match, so i ends on the matched entry.
				// For example, "uppercase" matches at 1, drops to 0, is stepped back to 1, and the
				// loop exits.
				i--;
			}
		}
		
		return found ? values[i] : fromIndex(StringUtils.parseIntOrZero(value));
	}
	
	public final String applyCase(String value)
    {
        String result = StringUtils.nullToEmpty(value);
        switch(this)
        {
            case ctUpperCase:
                result = StringUtils.upperCaseOrEmpty(result);
                break;
                
            case ctLowerCase:
                result = StringUtils.lowerCaseOrEmpty(result);
                break;
                
            default:
                break;
        }

        return result;
    }
}
