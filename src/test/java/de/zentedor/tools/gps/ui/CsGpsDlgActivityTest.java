/*
 * Drives CsGpsDlgActivity end to end under Robolectric. A caller activity starts it through
 * requestLocationPermission, and a simulated GPS fix is reverse geocoded through a shadowed
 * Geocoder. The finished dialog's result intent is then parsed back into an AddressInfo.
 * Permission, provider and the fixed address are all set before the fix arrives.
 */
package de.zentedor.tools.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.zentedor.tools.ui.BaseActivity;
import support.AddressInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CsGpsDlgActivityTest.FixedGeocoder.class)
public class CsGpsDlgActivityTest {
	/** Geocoder backend of the device: answers every reverse lookup with one address. */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		/**
		 * The test sets this before the fix is simulated; getFromLocation ignores the coordinates
		 * and returns it.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	/**
	 * Plain BaseActivity that acts as the caller starting the dialog for a result.
	 */
	public static class Caller extends BaseActivity {
	}

	@Test
	public void firstFixIsReverseGeocodedIntoTheAddressResult() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Fine location is granted and the GPS provider enabled before the dialog starts, so the
		// simulated fix can reach it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Address found = new Address(Locale.GERMANY);
		found.setAddressLine(0, "Hauptstraße 5");
		found.setPostalCode("10115");
		found.setLocality("Berlin");
		found.setAdminArea("Berlin");
		found.setCountryCode("DE");
		found.setCountryName("Deutschland");
		FixedGeocoder.addresses = Collections.singletonList(found);

		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		CsGpsDlgActivity.requestLocationPermission(caller, 160, 45064);
		// requestLocationPermission has started the dialog for a result with request code 160.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(CsGpsDlgActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(160, started.requestCode);

		// The dialog is built from the captured intent; setup runs it to the resumed state.
		ActivityController<CsGpsDlgActivity> dialog = Robolectric.buildActivity(CsGpsDlgActivity.class, started.intent).setup();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.52);
		fix.setLongitude(13.40);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		// the geocoder runs on its own thread and finishes through runOnUiThread
		for (int i = 0; i < 100 && !dialog.get().isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(dialog.get().isFinishing());
		ShadowActivity shadow = shadowOf(dialog.get());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());

		// parseAddressResult reads street, postal code, city and country code back from the result
		// intent.
		AddressInfo address = CsGpsDlgActivity.parseAddressResult(caller, shadow.getResultIntent());
		assertEquals("Hauptstraße 5", address.getStreet());
		assertEquals("10115", address.getZip());
		assertEquals("Berlin", address.getCity());
		assertEquals("DE", address.getCountryCode());
	}
}
