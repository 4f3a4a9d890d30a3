/*
 * Wraps a geographic parse result, adding nothing to the base handler.
 */
package barcode.parsed;

import com.google.zxing.client.result.ParsedResult;

public final class GeoHandler extends ResultHandler
{
    public GeoHandler(final ParsedResult result)
    {
        super(result);
    }
}
