/*
 * Enum pairing each date format choice with a java.text.DateFormat style constant, read through
 * getCode; dfUnknown uses SHORT, like dfShort. normalize hands all constants and the given value
 * to EnumHelper.findNearestEnum.
 */
package app.prefs;

import java.text.DateFormat;

import app.util.EnumHelper;

public
enum DateFormatType
{
	dfUnknown(DateFormat.SHORT), dfShort(DateFormat.SHORT), dfMedium(DateFormat.MEDIUM), dfLong(DateFormat.LONG),
	dfFull(DateFormat.FULL);

	public static
	final DateFormatType normalize(DateFormatType value)
	{
		return (EnumHelper.findNearestEnum(values(), value));
	}

	private DateFormatType(int aCode)
	{
		code = aCode;
	}

	public
	final int getCode()
	{
		return (code);
	}

	private final int code;
}

/* EOF */
