package barcode.parsed;

import android.content.Context;

import e2.l_2;
import resultparser.q_2;
import resultparser.u_2;

public final class ResultHandlerFactory
{
    /**
     * Parses the hints into a result and picks the handler by its type; any type not listed falls
     * back to a text handler.
     */
    public static ResultHandler create(final Context context, final l_2 hints)
    {
        final q_2 parsedResult = parseResult(hints);
        switch (parsedResult.b()) {
            case ADDRESSBOOK:
                return new AddressBookHandler(parsedResult);

            case EMAIL_ADDRESS:
                return new EmailHandler(parsedResult);

            case PRODUCT:
                // Only product, text and ISBN handlers receive the hints as well.
                return new ProductHandler(parsedResult, hints);

            case URI:
                return new UriHandler(parsedResult);

            case WIFI:
                // Only the Wi-Fi handler needs the context.
                return new WifiHandler(context, parsedResult);

            case TEXT:
                return new TextHandler(parsedResult, hints);

            case GEO:
                return new GeoHandler(parsedResult);

            case TEL:
                return new TelHandler(parsedResult);

            case SMS:
                return new SmsHandler(parsedResult);

            case CALENDAR:
                return new CalendarHandler(parsedResult);

            case ISBN:
                return new IsbnHandler(parsedResult, hints);

            default:
                return new TextHandler(parsedResult, hints);
        }
    }

    private static q_2 parseResult(final l_2 hints)
    {
        return u_2.j(hints);
    }
}
