/*
 * Wraps a telephone parse result, adding nothing to the base handler.
 */
package barcode.parsed;

import com.google.zxing.client.result.ParsedResult;

public final class TelHandler extends ResultHandler
{
    public TelHandler(final ParsedResult result)
    {
        super(result);
    }
}
