/*
 * Four web content kinds; fromIndex maps an ordinal back through EnumHelper.findByOrdinal.
 */
package app.prefs;

import app.util.EnumHelper;

public
enum WebContentType
{
	webUrl, webUrlPath, webRawIdContent, webHtml;

	public static
	final WebContentType fromIndex(int index)
	{
		return (EnumHelper.findByOrdinal(values(), index));
	}
}

/* EOF */
