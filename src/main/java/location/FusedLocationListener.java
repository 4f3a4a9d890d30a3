/*
 * Gets a location from the Google Play services fused provider and reports it to a
 * LocationResultListener, with a timeout fallback. requestUpdates2 connects the client;
 * onConnected stores the last known location, subscribes to updates and starts a DurationWatchdog.
 * The first non-null update stops the watchdog and is passed on; if the watchdog runs out first,
 * onValue reports the location stored at connection time, which may be null. Lifecycle callbacks
 * registered in the constructor stop the watchdog (onActivate) or remove updates and disconnect
 * (onSwipe), as removeUpdates2 does.
 */
package location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.LocationRequest;

import de.zentedor.tools.ui.BaseActivity;

import app.ui.base.ItemCallbacks;
import app.ui.base.ThreadCallback;

import app.util2.Logger;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationListener;

import com.google.android.gms.common.ConnectionResult;
import geo.LocationResultListener;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationListener implements ItemCallbacks.HoverCallback, ItemCallbacks.DismissCallback,
		ItemCallbacks.SwipeCallback, ItemCallbacks.ActivateCallback, ItemCallbacks.SelectCallback,
		LocationListener, ThreadCallback, GoogleApiClient.ConnectionCallbacks {

	private static final String logTag = "b";

	private final LocationResultListener resultListener;

	private final GoogleApiClient apiClient;
	private final long maxDurationMs;
	private final LocationRequest locationRequest;

	/**
	 * Captured once in onConnected and used only as the timeout fallback.
	 */
	private Location lastLocation = null;

	/**
	 * Replaced on every connection; the old one is interrupted first so only one can time out.
	 */
	private DurationWatchdog watchdog;

	public FusedLocationListener(final BaseActivity activity,
			final LocationResultListener listener,
			final GoogleApiClient.OnConnectionFailedListener connectionListener,
			long minTimeMs, long fastestIntervalMs, long maxDurationMs) {

		this.resultListener = listener;
		this.maxDurationMs = maxDurationMs;

		if (activity != null) {
			activity.addLifecycleListener(this);
		}
		// Connection callbacks come to this object; connection failures go to the caller's
		// listener.
		this.apiClient = new GoogleApiClient.Builder(activity)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(connectionListener)
				.build();

		this.locationRequest = LocationRequest.create();
		locationRequest.setPriority(100);
		// Both values are milliseconds: minTimeMs is the desired update interval and
		// fastestIntervalMs the shortest accepted one.
		locationRequest.setFastestInterval(fastestIntervalMs);
		locationRequest.setInterval(minTimeMs);
	}

	@Override
	public final void onSelect(final BaseActivity activity) {

	}

	@Override
	public final void onSwipe(final BaseActivity activity) {
		removeUpdates2();
	}

	@Override
	public final void onConnected(final Bundle connectionHint) {
		Logger.log(logTag, "onConnected()");
		final FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
		this.lastLocation = fusedLocationApi.getLastLocation(this.apiClient);
		fusedLocationApi.requestLocationUpdates(this.apiClient, this.locationRequest, this);

		// onConnected can run again after a reconnect; interrupting the old watchdog keeps two
		// timers from both reporting.
		if (this.watchdog != null) {
			this.watchdog.interrupt();
		}
		this.watchdog = new DurationWatchdog(this.maxDurationMs, this);
		this.watchdog.start();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Logger.log(logTag, "onConnectionSuspended()");
	}

	/**
	 * A null result reports (null, null). Otherwise a known code is turned into a message such as
	 * "Error: NETWORK_ERROR" for 7, and an unknown code gives a null message.
	 */
	public final void handleConnectionFailure(ConnectionResult result) {
		Logger.log(logTag, "handleConnectionResultError()");

		String errorCode = null;
		if (result == null) {
			this.resultListener.onLocationResult(null, null);
		} else {
			switch (result.getErrorCode()) {
				case 1:
					errorCode = "SERVICE_MISSING";
					break;
				case 2:
					errorCode = "SERVICE_VERSION_UPDATE_REQUIRED";
					break;
				case 3:
					errorCode = "SERVICE_DISABLED";
					break;
				case 4:
					errorCode = "SIGN_IN_REQUIRED";
					break;
				case 5:
					errorCode = "INVALID_ACCOUNT";
					break;
				case 6:
					errorCode = "RESOLUTION_REQUIRED";
					break;
				case 7:
					errorCode = "NETWORK_ERROR";
					break;
				case 8:
					errorCode = "INTERNAL_ERROR";
					break;
				case 9:
					errorCode = "SERVICE_INVALID";
					break;
				case 10:
					errorCode = "DEV_ERROR";
					break;
				case 11:
					errorCode = "LICENSE_CHECK_FAILED";
					break;
				case 1500:
					errorCode = "DRIVE_EXTERNAL_STORAGE_REQUIRED";
			}

			if (this.resultListener != null) {
				this.resultListener.onLocationResult(null, errorCode != null ? "Error: " + errorCode : null);
			}
		}

	}

	@Override
	public final void onHover(BaseActivity activity) {

	}

	@Override
	public final void onActivate(final BaseActivity activity) {
		if (this.watchdog != null) {
			this.watchdog.interrupt();
		}
	}

	@Override
	public final void onDismiss(final BaseActivity activity) {
	}

	@Override
	public final void onValue(Thread thread) {
		// Runs on the watchdog thread, so the listener is called on that thread too.
		Logger.log(logTag, "Maximum duration(" + this.maxDurationMs + ") has been reached. lastknown Location will be used: " + (this.lastLocation == null ? "null" : this.lastLocation));
		if (this.resultListener != null) {
			this.resultListener.onLocationResult(this.lastLocation, null);
		}
	}

	/**
	 * Can be called when not connected: updates are removed only while connected, but disconnect
	 * and the watchdog stop always happen.
	 */
	public final void removeUpdates2() {
		Logger.log(logTag, "removeUpdates()");
		if (this.watchdog != null) {
			this.watchdog.interrupt();
		}
		if (this.apiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
		}
		this.apiClient.disconnect();
	}

	public final void requestUpdates2() {
		Logger.log(logTag, "requestUpdates()");
		apiClient.connect();
	}

	@Override
	public final void onLocationChanged(Location location) {
		Logger.log(logTag, "onLocationChanged()");
		// A null update leaves the watchdog running, so the timeout fallback still applies.
		if (location != null && this.watchdog != null) {
			this.watchdog.interrupt();
		}
		// Updates arriving after the client has disconnected are dropped.
		if (this.resultListener != null && this.apiClient.isConnected()) {
			if (location != null) {
				this.resultListener.onLocationResult(location, null);
			} else {
				Logger.log(logTag, "onLocationChanged(), but location is null");
			}
		}
	}

}
