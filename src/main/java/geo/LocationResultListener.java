package geo;

import android.location.Location;

/**
 * Receives the outcome of a location request: a fix, or null with an error text.
 */
public interface LocationResultListener {

	void onLocationResult(Location location, String errorText);

	void onProviderChanged();
}
