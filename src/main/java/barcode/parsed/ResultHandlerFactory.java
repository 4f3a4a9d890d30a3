/*
 * Turns a raw decode result into a type-specific handler: ZXing's ResultParser classifies the
 * decoded content, and create picks the subclass by that type. Product, text and ISBN handlers
 * also keep the raw result, and the Wi-Fi handler also receives the context.
 */
package barcode.parsed;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory
{
    public static ResultHandler create(final Context context, final Result hints)
    {
        final ParsedResult parsedResult = parseResult(hints);
        // Types without their own case, such as VIN, fall to the default branch and get a plain
        // text handler, just as TEXT does.
        switch (parsedResult.getType()) {
            case ADDRESSBOOK:
                return new AddressBookHandler(parsedResult);

            case EMAIL_ADDRESS:
                return new EmailHandler(parsedResult);

            case PRODUCT:
                return new ProductHandler(parsedResult, hints);

            case URI:
                return new UriHandler(parsedResult);

            case WIFI:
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

    private static ParsedResult parseResult(final Result hints)
    {
        // ResultParser.parseResult tries its known formats in turn and falls back to a text result
        // when none matches.
        return ResultParser.parseResult(hints);
    }
}
