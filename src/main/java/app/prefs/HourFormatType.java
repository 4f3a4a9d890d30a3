/*
 * Three hour-format constants, with no fields or methods of their own.
 */
package app.prefs;

public
enum HourFormatType
{
	hfDevice, hf24Hours, hfAmPm;
}

/* EOF */
