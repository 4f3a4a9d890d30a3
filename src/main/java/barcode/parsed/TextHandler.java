/*
 * Wraps a text parse result together with the raw decode result it came from.
 */
package barcode.parsed;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class TextHandler extends ResultHandler
{
    public TextHandler(final ParsedResult result, final Result hints)
    {
        super(result, hints);
    }
}
