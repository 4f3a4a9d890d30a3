package barcode.parsed;

import e2.l_2;
import resultparser.q_2;

/**
 * Handler for product results; unlike most handlers it also keeps the hints.
 */
public final class ProductHandler extends ResultHandler
{
    public ProductHandler(final q_2 result, final l_2 hints)
    {
        super(result, hints);
    }
}
