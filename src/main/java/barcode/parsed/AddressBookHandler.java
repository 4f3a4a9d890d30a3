/*
 * Wraps an address-book parse result and, at construction, records in a four-flag array which of
 * its parts are present. It also keeps four date patterns: compact and dashed dates, each with or
 * without a time.
 */
package barcode.parsed;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AddressBookHandler extends ResultHandler
{
    /**
     * Locale.ENGLISH keeps parsing and formatting of these patterns independent of the device
     * locale.
     */
    private static final DateFormat[] DATE_FORMATS = new DateFormat[] {
            new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH),
            new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH),
    };

    private final boolean[] presence;

    public AddressBookHandler(final ParsedResult result)
    {
        super(result);
        // Any other parsed type fails this cast with ClassCastException; the factory passes only
        // ADDRESSBOOK results here.
        final AddressBookParsedResult parsedResult = (AddressBookParsedResult) result;

        final String[] names = parsedResult.getNames();
        // Only the first name is checked, so names {"", "x"} give false.
        final boolean hasNames = names != null && names.length > 0 && names[0].length() > 0;

        final String[] numbers = parsedResult.getPhoneNumbers();
        final boolean hasNumbers = numbers != null && numbers.length > 0;

        final String[] others = parsedResult.getEmails();
        final boolean hasOthers = others != null && others.length > 0;

        // Flag order: a constant true first, then names, phone numbers and emails.
        presence = new boolean[] { true, hasNames, hasNumbers, hasOthers };
    }
}
