package barcode.parsed;

import resultparser.q_2;

/**
 * Handler for geo results; the factory builds it without hints.
 */
public final class GeoHandler extends ResultHandler
{
    public GeoHandler(final q_2 result)
    {
        super(result);
    }
}
