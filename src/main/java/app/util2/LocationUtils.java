/*
 * Looks up the system location manager and checks whether GPS is usable, which requires both
 * location permission and an enabled GPS provider.
 */
package app.util2;

import android.content.Context;
import android.location.LocationManager;

public final class LocationUtils {

    public static final LocationManager getLocationManager(Context context) {
        LocationManager result = null;

        if (context != null) {
            try {
                // Any failure is logged and leaves the result null.
                result = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            } catch (Exception e) {
                Logger.log(LocationUtils.class, e);
            }
        }

        return result;
    }

    public static final boolean isGpsEnabled(Context context, LocationManager manager) {
        return PermissionUtils.hasLocationPermission(context) && manager != null
                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
