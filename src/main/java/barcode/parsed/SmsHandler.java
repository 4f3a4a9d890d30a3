/*
 * Wraps an SMS parse result, adding nothing to the base handler.
 */
package barcode.parsed;

import com.google.zxing.client.result.ParsedResult;

public final class SmsHandler extends ResultHandler
{
    public SmsHandler(final ParsedResult result)
    {
        super(result);
    }
}
