/*
 * Checks LoginSession and what depends on it. A login without a licence id leaves the user logged
 * out, a licence link from a scanned code is not applied, and LicenseInfo follows the login state.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calc.QrCameraPage;
import app.license.LicenseInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginWithoutLicenceIdLeavesUserLoggedOut() {
		LoginSession session = LoginSession.getInstance(context);
		session.login("A", "4711", "Max Muster");
		// The second login, with an empty licence id, undoes the first rather than leaving it in
		// place.
		session.login("A", "", "Erika Muster");

		assertFalse(session.isLoggedIn());
		assertEquals("", session.getUserName());
	}

	@Test
	public void scannedLicenceCodeIsRefused() {
		LoginSession session = LoginSession.getInstance(context);
		// The link carries its licence values URL-encoded inside the p parameter.
		QrCameraPage.applyLicenseLink(session,
				"http://vendor.example/info.aspx?p=LicenseChar%3DA%26LicenseID%3D4711%26LicenseName%3DMax");

		assertFalse(session.isLoggedIn());
	}

	@Test
	public void licenceFollowsTheLogin() {
		LicenseInfo info = LicenseInfo.getInstance(context);
		assertFalse(info.isLicensed());
		String unlicensed = info.getDescription();

		LoginSession.getInstance(context).login("A", "4711", "Max Muster");
		// The same info instance reports licensed after the login, so its state is not fixed when
		// the instance is fetched.
		assertTrue(info.isLicensed());
		assertNotEquals(unlicensed, info.getDescription());
	}
}
