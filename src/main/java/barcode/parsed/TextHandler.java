package barcode.parsed;

import e2.l_2;
import resultparser.q_2;

/**
 * Handler for text results and for every result type the factory does not map.
 */
public final class TextHandler extends ResultHandler
{
    public TextHandler(final q_2 result, final l_2 hints)
    {
        super(result, hints);
    }
}
