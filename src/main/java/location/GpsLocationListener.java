/*
 * GPS-only counterpart of FusedLocationListener, built directly on LocationManager.
 * requestLocationUpdates subscribes to GPS_PROVIDER and starts a DurationWatchdog. The first
 * non-null fix stops the watchdog and is reported; otherwise, on timeout, onValue reports the
 * manager's last known GPS location, possibly null. Provider enable and disable events are both
 * forwarded as onProviderChanged. Lifecycle callbacks stop the watchdog (onActivate) or remove
 * updates (onSwipe).
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.ui.base.ItemCallbacks;
import app.ui.base.ThreadCallback;

import app.util2.LocationUtils;
import app.util2.Logger;

import de.zentedor.tools.ui.BaseActivity;

import geo.LocationResultListener;

public final class GpsLocationListener
		implements ItemCallbacks.HoverCallback, ItemCallbacks.DismissCallback,
		ItemCallbacks.SwipeCallback, ItemCallbacks.ActivateCallback, ItemCallbacks.SelectCallback,
		LocationListener, ThreadCallback {

	private static final String logTag = GpsLocationListener.class.getSimpleName();

	/**
	 * Null when LocationUtils provides no manager; requestLocationUpdates and
	 * removeLocationUpdates then do nothing with it.
	 */
	private final LocationManager locationManager;
	private final long minTimeMs;

	private final long maxDurationMs;
	private final LocationResultListener resultListener;

	private DurationWatchdog watchdog;

	public GpsLocationListener(final BaseActivity activity, long minTimeMs, final long maxDurationMs, final LocationResultListener resultListener) {
		super();
		if (activity != null) {
			activity.addLifecycleListener(this);
		}
		this.locationManager = LocationUtils.getLocationManager(activity);
		this.minTimeMs = minTimeMs;
		this.maxDurationMs = maxDurationMs;
		this.resultListener = resultListener;
	}

	@Override
	public final void onSelect(final BaseActivity activity) {

	}

	public final boolean isProviderEnabled(final Context context) {
		return LocationUtils.isGpsEnabled(context, this.locationManager);
	}

	@Override
	public final void onSwipe(final BaseActivity activity) {
		removeLocationUpdates();
	}


	@Override
	public void onValue(Thread thread) {
		// Runs on the watchdog thread and reads the last known fix at timeout time, not at request
		// time.
		final Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		Logger.log(logTag, "Maximum duration(" + this.maxDurationMs + ") has been reached. Last known Location will be used: " + (lastLocation == null ? "null" : lastLocation));
		if (this.resultListener != null) {
			this.resultListener.onLocationResult(lastLocation, null);
		}
	}

	@Override
	public final void onHover(BaseActivity activity) {

	}

	@Override
	public void onActivate(final BaseActivity activity) {
		if (this.watchdog != null) {
			this.watchdog.interrupt();
		}
	}

	@Override
	public final void onDismiss(final BaseActivity activity) {
	}

	public final void removeLocationUpdates() {
		if (this.watchdog != null) {
			this.watchdog.interrupt();
		}
		if (this.locationManager != null) {
			Logger.log(logTag, "removeUpdates");
			locationManager.removeUpdates(this);
		}
	}

	/**
	 * Without a location manager this starts no watchdog, so no result or timeout callback ever
	 * follows.
	 */
	public final void requestLocationUpdates() {
		if (this.locationManager != null) {
			Logger.log(logTag, "requestLocationUpdates");
			// A minimum distance of 0 means updates are limited only by minTimeMs.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.minTimeMs, 0, this);

			if (this.watchdog != null) {
				this.watchdog.interrupt();
			}
			this.watchdog = new DurationWatchdog(this.maxDurationMs, this);
			this.watchdog.start();
		}
	}

	@Override
	public final void onLocationChanged(Location location) {
		Logger.log(logTag, "onLocationChanged()");
		// A null fix leaves the watchdog running so the timeout fallback still applies.
		if (location != null && this.watchdog != null) {
			this.watchdog.interrupt();
		}
		if (this.resultListener != null) {
			if (location != null) {
				this.resultListener.onLocationResult(location, null);
			} else {
				Logger.log(logTag, "onLocationChanged(), but location is null");
			}
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
		// Enable and disable both call onProviderChanged, so the listener must query the state
		// itself, e.g. through isProviderEnabled.
		Logger.log(logTag, "onProviderDisabled(): Provider: " + provider);
		if (this.resultListener != null) {
			this.resultListener.onProviderChanged();
		}
	}

	@Override
	public final void onProviderEnabled(String provider) {
		Logger.log(logTag, "onProviderEnabled(): Provider: " + provider);
		if (this.resultListener != null) {
			this.resultListener.onProviderChanged();
		}
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		Logger.log(logTag, "onStatusChanged(): Provider: " + provider + ", Status: " + status);
	}

}
