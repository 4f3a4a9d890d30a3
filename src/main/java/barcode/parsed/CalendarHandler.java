/*
 * Wraps a calendar parse result with nothing beyond the base handler except two English-locale
 * formats, for compact dates with and without a time.
 */
package barcode.parsed;

import com.google.zxing.client.result.ParsedResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CalendarHandler extends ResultHandler
{
    private static final DateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    private static final DateFormat COMPACT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH);

    public CalendarHandler(final ParsedResult result)
    {
        super(result);
    }
}
