/*
 * Reports whether Google Play services is usable on the device; any exception is logged and
 * treated as unavailable.
 */
package app.playservices;

import android.content.Context;

import app.util2.Logger;

import com.google.android.gms.common.GoogleApiAvailability;

public final class PlayServicesCheck {
    public static final boolean isPlayServicesAvailable(Context context) {
        try {
            // 0 is the success status code
            return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0);
        } catch (Exception e) {
            Logger.error(PlayServicesCheck.class, e, true);
            return false;
        }
    }
}
