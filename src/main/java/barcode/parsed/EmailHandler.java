package barcode.parsed;

import resultparser.q_2;

/**
 * Handler for email-address results; the factory builds it without hints.
 */
public final class EmailHandler extends ResultHandler
{
    public EmailHandler(final q_2 result)
    {
        super(result);
    }
}
