/*
 * Wraps an email-address parse result, adding nothing to the base handler.
 */
package barcode.parsed;

import com.google.zxing.client.result.ParsedResult;

public final class EmailHandler extends ResultHandler
{
    public EmailHandler(final ParsedResult result)
    {
        super(result);
    }
}
