/*
 * Shows a dialog-style screen that gets one location fix, reverse-geocodes it, and returns the
 * first address found to the caller as an encoded string under the "address" extra. On start,
 * onConnected checks that the location provider is enabled. If it is not, a dialog offers the
 * location settings or gives up. If it is, updates are requested from the fused client when Play
 * services is available, and from the GPS listener otherwise. The first onLocationResult stops
 * both sources and starts a GeocodeTask, whose callback stores the address and finishes the
 * activity. finishInternal then turns lastAddress into RESULT_OK with the encoded address, or into
 * RESULT_CANCELED.
 */
package de.zentedor.tools.gps.ui;

import app.common.PermissionsCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import app.ui.base.AddressListener;

import app.util.IntentHelper;
import app.util.StringUtils;

import support.AddressInfo;
import app.util2.IntentBundle;
import app.util2.Logger;
import app.util2.PermissionUtils;

import app.playservices.PlayServicesCheck;

import app.theme2.SystemBarStyle;

import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.DefaultHookDialog;
import de.zentedor.tools.ui.DialogBase;
import de.zentedor.tools.ui.DialogResult;
import de.zentedor.tools.ui.DialogResultListener;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;

import location.AddressCodec;
import location.FusedLocationListener;
import location.GeocodeTask;
import location.GpsLocationListener;

import app.res.ids.LayoutIds;
import app.res.ids.StringIds;

import com.google.android.gms.common.ConnectionResult;
import connection.ConnectionCallbacks;
import geo.LocationResultListener;

import java.util.ArrayList;
import java.util.List;

public final class CsGpsDlgActivity extends DefaultHookDialog implements AddressListener, ConnectionCallbacks, LocationResultListener {

    /**
     * GPS-based location source. It is used when Play services is unavailable, and onConnected
     * always uses it to check whether the provider is enabled.
     */
    private GpsLocationListener locationUpdater;

    /**
     * Fused location source. It is preferred whenever PlayServicesCheck reports Play services as
     * available.
     */
    private FusedLocationListener playServicesClient;

    /**
     * Stays null until a location has arrived, so finishInternal checks for null before
     * interrupting it.
     */
    private GeocodeTask geocodeThread;

    /**
     * Stays null until geocoding yields at least one address. finishInternal uses it to choose
     * between RESULT_OK and RESULT_CANCELED.
     */
    private Address lastAddress = null;

    /**
     * Callers use this to read this activity's result. The "address" key must stay in step with
     * the key written in finishInternal. A missing extra is passed on as null to
     * AddressCodec.parseAddress.
     */
    public static AddressInfo parseAddressResult(Context context, Intent data) {
        final IntentBundle extras = new IntentBundle(context, data);
        return AddressCodec.parseAddress(extras.getStringOr("address", null));
    }

    /**
     * One-shot guard, because both location sources report to the same callback and only the first
     * result may start geocoding. It is never reset, so later results are ignored for the rest of
     * this activity's life.
     */
    private boolean locationHandled = false;

    private synchronized boolean isLocationHandled() {
        return locationHandled;
    }

    private synchronized void setLocationHandled(boolean handled) {
        locationHandled = handled;
    }

    /**
     * Starts this activity only if fine location permission is now held; otherwise it does nothing
     * and no result arrives.
     */
    private static void launchIfPermitted(Activity activity, int requestCode) {
        if (PermissionUtils.hasFineLocationPermission(activity, true)) {
            final Intent intent = BaseActivity.createIntent(activity, CsGpsDlgActivity.class);
            BaseActivity.startActivityForResultSafe(activity, requestCode, intent);
        }
    }

    /**
     * requestCode is used for the launched activity's result, while permissionRequestCode
     * identifies the permission request. The callback ignores grantResults and rechecks through
     * launchIfPermitted, so a denial simply launches nothing. A null activity does nothing at all.
     */
    public static void requestLocationPermission(final BaseActivity activity, final int requestCode, final int permissionRequestCode) {
        if (activity != null) {
            activity.requestPermissionsVarargs(permissionRequestCode, new PermissionsCallback() {
                @Override
                public void onPermissionsResult(BaseActivity resultActivity, int resultRequestCode, String[] permissions, int[] grantResults, boolean permissionsGranted, boolean userAgreedToneverAskAgain) {
                    launchIfPermitted(resultActivity, requestCode);
                }
            }, PermissionUtils.Permission.permissionAccessFineLocation);
        }
    }

    /**
     * lastAddress is assigned only here, and the caller holds the activity's lock.
     */
    private void setResultAddress(Address address) {
        lastAddress = address;
    }

    @Override
    protected void restoreSavedState(Bundle savedInstanceState, Object retainedState, int instanceState) {
        setContentView(LayoutIds.activity_cs_gps);

        locationUpdater = new GpsLocationListener(this, 5000L, 35000L, this);
        // Both sources report back to this activity through the listener interfaces it implements.
        playServicesClient = new FusedLocationListener(this, this, this, 3000L, 5000L, 35000L);

    }

    /**
     * Runs from the geocode callback, which is why finishing goes through runOnUiThread. A
     * non-empty list keeps element 0 and finishes with a result. An empty list shows the generic
     * failure toast and finishes canceled.
     */
    private void handleResolvedAddresses(List<Address> addresses) {
        if (Logger.DEBUG) {
            Logger.debug(this, "Address found");
        }
        if (addresses.size() > 0) {
            if (Logger.DEBUG) {
                Logger.debug(this, "Address found2");
                for (Address foundAddress : addresses) {
                    List<String> infoAddress = new ArrayList<String>();
                    // The bound is inclusive. getMaxAddressLineIndex returns -1 for an address
                    // with no lines, so the loop then runs zero times.
                    for (int i = 0; i <= foundAddress.getMaxAddressLineIndex(); i++) {
                        infoAddress.add("AddressLine " + (i + 1) + ": " + foundAddress.getAddressLine(i));
                    }
                    infoAddress.add("AdminArea: " + foundAddress.getAdminArea());
                    infoAddress.add("CountryCode: " + foundAddress.getCountryCode());
                    infoAddress.add("CountryName: " + foundAddress.getCountryName());
                    infoAddress.add("FeatureName: " + foundAddress.getFeatureName());
                    infoAddress.add("Latitude: " + foundAddress.getLatitude());
                    infoAddress.add("Locality: " + foundAddress.getLocality());
                    infoAddress.add("Longitude: " + foundAddress.getLongitude());
                    infoAddress.add("Phone: " + foundAddress.getPhone());
                    infoAddress.add("PostalCode: " + foundAddress.getPostalCode());
                    infoAddress.add("Premises: " + foundAddress.getPremises());
                    infoAddress.add("SubAdminArea: " + foundAddress.getSubAdminArea());
                    infoAddress.add("SubLocality: " + foundAddress.getSubLocality());
                    infoAddress.add("SubThoroughfare: " + foundAddress.getSubThoroughfare());
                    infoAddress.add("Url: " + foundAddress.getUrl());

                    Logger.debug(this, "Address");
                    for (String info : infoAddress) {
                        Logger.debug(this, info);
                    }
                }
                Logger.debug(this, "Address found3");
            }
            synchronized (this) {
                setResultAddress(addresses.get(0));
            }
            prepareFinish();
        }
        else {
            if (Logger.DEBUG)
                Logger.debug(this, "preparefinishWithNoLocation");
            synchronized (this) {
                prepareFinishWithNoLocation();
            }
        }
    }

    /**
     * finish is posted to the UI thread because this may be reached from the geocoding thread.
     */
    private void prepareFinish() {
        if (Logger.DEBUG)
            Logger.debug(this, "prepareFinish");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void prepareFinishWithNoLocation() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishWithError(null);
            }
        });
    }

    /**
     * A null error shows the generic "failed to determine position" string; any other error shows
     * the given text. Either way the activity finishes, and lastAddress is still null on these
     * paths, so the result is RESULT_CANCELED.
     */
    private void finishWithError(String error) {
        if (error == null) {
            ViewUtils.showToastOnUiThread(this, StringIds.cs_gps_failed_to_determine_user_position, Toast.LENGTH_SHORT);
        }
        else {
            ViewUtils.showToastText(this, error, Toast.LENGTH_SHORT);
        }
        finish();
    }

    @Override
    protected void finishInternal() {
        if (Logger.DEBUG)
            Logger.debug(this, "finish");
        // Stops a geocode that may still be running when the activity finishes.
        if (geocodeThread != null) {
            geocodeThread.interrupt();
        }

        if (null != lastAddress) {
            final Address address = lastAddress;
            // The first address line is used only if at least one exists. For example, max index
            // -1 gives -1 + 1 = 0 lines, so street is null and later becomes "".
            final String street = address.getMaxAddressLineIndex() + 1 > 0 ? address.getAddressLine(0) : null;
            final String zip = address.getPostalCode();
            final String country = address.getCountryCode();
            final String countryName = address.getCountryName();
            final String city = address.getLocality();
            final String federalState = address.getAdminArea();
            // Argument order must match the AddressInfo constructor. The second and third fields
            // are always empty, and every missing value becomes an empty string.
            AddressInfo resultAddress = new AddressInfo(
                    StringUtils.nullToEmpty(street),
                    StringUtils.nullToEmpty(null),
                    StringUtils.nullToEmpty(null),
                    StringUtils.nullToEmpty(zip),
                    StringUtils.nullToEmpty(federalState),
                    StringUtils.nullToEmpty(country),
                    StringUtils.nullToEmpty(countryName),
                    StringUtils.nullToEmpty(city)
            );
            final IntentBundle bundle = new IntentBundle(this);
            bundle.putString("address", AddressCodec.formatAddress(resultAddress));
            // Encoded with AddressCodec.formatAddress so that parseAddressResult can decode it on
            // the caller's side.
            setResultWithHolder(Activity.RESULT_OK, bundle);
        }
        else {
            // Reached when no address was found: after an error, an empty geocode, or the user
            // declining the settings dialog.
            setResult(Activity.RESULT_CANCELED);
        }

        super.finishInternal();
    }

    @Override
    protected SystemBarStyle createStatusBarStyle() {
        return SystemBarStyle.create();
    }

    @Override
    public void onAddressesResolved(Thread caller, List<Address> addresses) {
        handleResolvedAddresses(addresses);
    }

    @Override
    public void onConnected() {
        // If the provider is off, a dialog offers to open the settings; any answer other than
        // positive finishes with no result. Because onStart calls this method, the check runs
        // again each time the activity is started.
        if (!locationUpdater.isProviderEnabled(this)) {
            DialogResultListener listener = new DialogResultListener() {
                @Override
                public void onResult(DialogBase dialogBase, DialogResult result) {
                    switch (result) {
                    case drPositive: {
                        IntentHelper.openLocationSettings(CsGpsDlgActivity.this);
                        break;
                    }
                    default: {
                        finish();
                        break;
                    }
                    }
                }
            };
            (new ItemDialog()).withTitle(StringIds.cs_gps_gps_title).setMessageRes(StringIds.cs_gps_gps_enable).withPositiveButton(StringIds.cs_gps_gps_settings)
                    .withNegativeButton(StringIds.cs_gps_resign).showWithListener(this, listener);
        }
        else {
            synchronized (this) {
                // Synchronized on the activity, the same lock used while storing the geocoded
                // address.
                if (PlayServicesCheck.isPlayServicesAvailable(this)) {
                    if (Logger.DEBUG)
                        Logger.debug(this, "Google Play services is available.");
                    playServicesClient.requestUpdates2();
                }
                else {
                    if (Logger.DEBUG)
                        Logger.warn(this, "Google Play services isn't available.");
                    locationUpdater.requestLocationUpdates();
                }
            }
        }
    }

    @Override
    public void onProviderChanged() {
        // A provider change repeats the whole check, so it may show the dialog again or request
        // updates again.
        onConnected();
    }

    @Override
    public void onLocationResult(Location location, String errorText) {
        // The flag is set before any work, so a second result arriving from the other source is
        // dropped.
        if (!isLocationHandled()) {
            setLocationHandled(true);
            if (location != null) {
                // Both sources are stopped no matter which one delivered the fix.
                playServicesClient.removeUpdates2();
                locationUpdater.removeLocationUpdates();
                if (Logger.DEBUG) {
                    Logger.debug(this, "onLocationChanged(): Long: " + location.getLongitude() + ", Lat: " + location.getLatitude() + ", Alt: " + location.getAltitude());
                    Logger.debug(this, "https://maps.google.com/maps?q=" + location.getLatitude() + "," + location.getLongitude());
                }
                // Geocoding runs on its own thread and reports back through onAddressesResolved
                // with this activity as the listener.
                geocodeThread = new GeocodeTask(this, location, 1, this);

                geocodeThread.start();
            }
            else {
                // A null location with null errorText falls back to the generic failure message.
                finishWithError(errorText);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (Logger.DEBUG)
            Logger.debug(this, "onConnectionFailed()");
        // A resolvable failure starts the resolution activity with request code 9000. If sending
        // it fails, that is treated as a failed fix: onLocationResult(null, null) shows the
        // generic toast and finishes.
        if (result.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                result.startResolutionForResult(this, 9000);
            }
            catch (IntentSender.SendIntentException e) {
                Logger.logException(this, e, true);
                onLocationResult(null, null);
            }
        }
        else {
            // Failures without a resolution are passed to the fused client.
            playServicesClient.handleConnectionFailure(result);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start repeats the provider check and the request for location updates.
        onConnected();
    }

}
