package barcode.parsed;

import resultparser.q_2;

/**
 * Handler for telephone results; the factory builds it without hints.
 */
public final class TelHandler extends ResultHandler
{
    public TelHandler(final q_2 result)
    {
        super(result);
    }
}
