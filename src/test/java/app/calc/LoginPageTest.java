/*
 * Exercises the login subpage with a session that is already logged in. setUp logs in first,
 * captures the intent that openLogin starts, builds the activity from it, waits for the subpage
 * and idles the main looper, so the views reflect the session before any assertion.
 */
package app.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sync.LoginSession;
import app.util2.IntentBundle;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import navigation.Screen;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	private Application app;
	private UiSubpageActivity activity;

	@Before
	public void setUp() throws InterruptedException {
		app = RuntimeEnvironment.getApplication();
		// The session is fetched per application, so the test and the activity see the same login
		// state.
		LoginSession.getInstance(app).login("A", "4711", "Max Muster");
		UiSubpageActivity.openLogin(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		activity = Robolectric.buildActivity(UiSubpageActivity.class, intent).setup().get();
		// join gives up after 5000 ms without failing, and idling afterwards runs whatever the
		// subpage posted to the main thread.
		activity.getCurrentSubpage().join(5000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idling after the click runs handlers posted to the main looper, so the assertions see their
	 * effects.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheUserAndLogsOut() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llLoggedIn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llLoginNotLoggedIn).getVisibility());
		assertEquals("Max Muster", ((TextView) activity.findViewById(R.id.edtLoginName)).getText().toString());

		// Logout must both end the session and swap the two panels; the assertions below check
		// each.
		click(R.id.btnLoginLogout);

		assertFalse(LoginSession.getInstance(app).isLoggedIn());
		assertEquals(View.GONE, activity.findViewById(R.id.llLoggedIn).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llLoginNotLoggedIn).getVisibility());
	}

	@Test
	public void unlockOpensTheQrScanAndInfoOpensTheVendorPage() {
		click(R.id.btnLoginFreischaltcode);
		// The scan is started for a result, and its subpage type is read back with 0 as the
		// fallback index.
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Screen.sptQrLogin, Screen.fromIndex(new IntentBundle(activity, scan).getIntOr("subpageType", 0)));

		click(R.id.btnLoginInfos);
		// The info button uses a plain start, not a start for a result, so it is read with
		// getNextStartedActivity.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://www.vendor.example", new IntentBundle(activity, web).getString("url"));
	}
}
