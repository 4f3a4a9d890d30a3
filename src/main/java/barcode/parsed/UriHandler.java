package barcode.parsed;

import resultparser.q_2;

public final class UriHandler extends ResultHandler
{
    /**
     * A one-entry prefix list; the entry includes its trailing colon.
     */
    private static final String[] OTP_PREFIXES = { "otpauth:" };

    public UriHandler(final q_2 result)
    {
        super(result);
    }
}
