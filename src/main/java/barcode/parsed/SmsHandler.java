package barcode.parsed;

import resultparser.q_2;

/**
 * Handler for SMS results; the factory builds it without hints.
 */
public final class SmsHandler extends ResultHandler
{
    public SmsHandler(final q_2 result)
    {
        super(result);
    }
}
