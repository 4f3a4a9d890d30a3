/*
 * Checks that GpsLocationListener, given no new fix, reports the provider's last known location
 * through its result callback. Host is an empty BaseActivity subclass so that Robolectric can
 * build the activity the listener needs.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import de.zentedor.tools.ui.BaseActivity;
import geo.LocationResultListener;

@RunWith(RobolectricTestRunner.class)
public class GpsLocationListenerTest {
	public static class Host extends BaseActivity {
	}

	@Test
	public void withoutFixTheLastKnownLocationIsReportedAfterTheTimeout() throws Exception {
		// The permission is granted and the GPS provider enabled before the listener asks for
		// updates. No location is ever pushed to the shadow, so the stored last location is the
		// only one it can report.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		LocationManager manager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location last = new Location(LocationManager.GPS_PROVIDER);
		last.setLatitude(48.14);
		last.setLongitude(11.58);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

		// The latch and the atomic reference carry the result from the callback to the test
		// thread, whichever thread delivers it.
		CountDownLatch reported = new CountDownLatch(1);
		AtomicReference<Location> result = new AtomicReference<>();
		GpsLocationListener listener = new GpsLocationListener(host, 5000L, 100L, new LocationResultListener() {
			@Override
			public void onLocationResult(Location location, String errorText) {
				result.set(location);
				reported.countDown();
			}

			@Override
			public void onProviderChanged() {
			}
		});
		listener.requestLocationUpdates();

		// await returns false if nothing is reported within 5 seconds, which fails the test.
		assertTrue(reported.await(5, TimeUnit.SECONDS));
		assertEquals(48.14, result.get().getLatitude(), 1e-9);
	}
}
