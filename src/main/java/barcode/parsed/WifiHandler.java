package barcode.parsed;

import android.content.Context;

import resultparser.q_2;

public final class WifiHandler extends ResultHandler
{
    private final Context appContext;

    public WifiHandler(final Context context, final q_2 result)
    {
        super(result);
        // Keeps the application context so the handler does not hold on to an activity.
        appContext = context.getApplicationContext();
    }
}
