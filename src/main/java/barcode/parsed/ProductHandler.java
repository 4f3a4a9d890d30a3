/*
 * Wraps a product parse result together with the raw decode result it was parsed from.
 */
package barcode.parsed;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class ProductHandler extends ResultHandler
{
    public ProductHandler(final ParsedResult result, final Result hints)
    {
        super(result, hints);
    }
}
