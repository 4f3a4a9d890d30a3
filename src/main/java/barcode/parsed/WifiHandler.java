/*
 * Wraps a Wi-Fi parse result and keeps the application context.
 */
package barcode.parsed;

import android.content.Context;

import com.google.zxing.client.result.ParsedResult;

public final class WifiHandler extends ResultHandler
{
    private final Context appContext;

    public WifiHandler(final Context context, final ParsedResult result)
    {
        super(result);
        // Holding the application context rather than the caller's keeps the handler from tying an
        // activity to its own lifetime.
        appContext = context.getApplicationContext();
    }
}
