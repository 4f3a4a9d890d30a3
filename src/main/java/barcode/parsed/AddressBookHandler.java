package barcode.parsed;

import resultparser.d_2;
import resultparser.q_2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Handler for address-book results; it records which parts of the parsed result are present.
 */
public final class AddressBookHandler extends ResultHandler
{
    private static final DateFormat[] DATE_FORMATS = new DateFormat[] {
            new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.ENGLISH),
            new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH),
    };

    private final boolean[] presence;

    public AddressBookHandler(final q_2 result)
    {
        super(result);
        // The cast assumes the caller only passes an address-book result; any other type throws
        // ClassCastException.
        final d_2 parsedResult = (d_2) result;

        final String[] names = parsedResult.f();
        // A names array whose first entry is empty counts as having no names.
        final boolean hasNames = names != null && names.length > 0 && names[0].length() > 0;

        final String[] numbers = parsedResult.k();
        final boolean hasNumbers = numbers != null && numbers.length > 0;

        final String[] others = parsedResult.h();
        final boolean hasOthers = others != null && others.length > 0;

        // Slot order is fixed: the first entry is always true, then names, numbers, others.
        presence = new boolean[] { true, hasNames, hasNumbers, hasOthers };
    }
}
