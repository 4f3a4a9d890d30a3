/*
 * Common base that holds a parsed barcode result and, for some subclasses, the raw decode Result
 * it came from; getType forwards to the parsed result.
 */
package barcode.parsed;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public abstract class ResultHandler
{
    private final ParsedResult result;
    /**
     * Null when the one-argument constructor is used.
     */
    private final Result hints;

    ResultHandler(final ParsedResult result)
    {
        this(result, null);
    }

    ResultHandler(final ParsedResult result, final Result hints)
    {
        this.result = result;
        this.hints = hints;
    }

    public ParsedResult getResult()
    {
        return result;
    }

    public final ParsedResultType getType()
    {
        // Throws NullPointerException if the handler was built with a null result.
        return result.getType();
    }
}
