/*
 * Wraps a URI parse result and keeps a one-entry list of URI prefixes that holds only otpauth:.
 */
package barcode.parsed;

import com.google.zxing.client.result.ParsedResult;

public final class UriHandler extends ResultHandler
{
    private static final String[] OTP_PREFIXES = { "otpauth:" };

    public UriHandler(final ParsedResult result)
    {
        super(result);
    }
}
