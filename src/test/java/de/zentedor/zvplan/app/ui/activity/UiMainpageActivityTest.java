/*
 * Robolectric tests of the start page. The login tile's label and background colour follow
 * LoginSession, and each tile starts an activity whose Screen Subpages.screenOf reads back from
 * the intent. While logged out, the quick heat load tile shows a dialog instead of starting an
 * activity. Setup logs out and then pauses and resumes, the same step the first test repeats after
 * logging in before it checks the tile again.
 */
package de.zentedor.zvplan.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.sync.LoginSession;
import de.zentedor.zvplan.app.R;
import navigation.Screen;

@RunWith(RobolectricTestRunner.class)
public class UiMainpageActivityTest {

	private ActivityController<UiMainpageActivity> controller;
	private UiMainpageActivity start;

	@Before
	public void launch() {
		// setup() takes the activity through create, start and resume, so the tile views exist
		// when the tests look them up.
		controller = Robolectric.buildActivity(UiMainpageActivity.class).setup();
		start = controller.get();
		// The session changes after the activity has resumed, so each test starts logged out and
		// sees the tile only after the pause and resume that follow.
		LoginSession.getInstance(start).logout();
		controller.pause().resume();
	}

	private int loginTileColor() {
		// getCurrent() takes the drawable for the tile's present state, and the cast expects it to
		// be a GradientDrawable. The default colour of its fill colour list is what gets compared
		// with the colour resources.
		return ((GradientDrawable) start.findViewById(R.id.rlStartpageLogin).getBackground().getCurrent()).getColor().getDefaultColor();
	}

	private void click(int tile) {
		start.findViewById(tile).performClick();
		// Idling the main looper runs any work the click posted, such as starting an activity or
		// showing a dialog, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginTileShowsTheSessionAndEveryTileOpensItsScreen() throws Exception {
		TextView label = start.findViewById(R.id.tvStartpageLogin);
		assertEquals("nicht angemeldet", label.getText().toString());
		assertEquals(start.getColor(R.color.clr_startpage_red), loginTileColor());

		LoginSession.getInstance(start).login("A", "4711", "Heizungsbau Muster");
		controller.pause().resume();
		assertEquals("Heizungsbau Muster", label.getText().toString());
		assertEquals(start.getColor(R.color.clr_startpage_green), loginTileColor());

		int[] tiles = {R.id.rlStartpageHeizungscheck, R.id.rlStartpageSchnellheizlast, R.id.rlStartpageTools,
				R.id.rlStartpageInfos, R.id.rlStartpageLogin};
		// Screens pair with tiles by index. The loop runs while logged in, which is why the quick
		// heat load tile opens its screen here instead of the dialog of the other test.
		Screen[] screens = {Screen.sptHeizungscheck, Screen.sptSchnellheizlast, Screen.sptTools, Screen.sptInfos,
				Screen.sptLogin};
		for (int i = 0; i < tiles.length; i++) {
			click(tiles[i]);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity its own click started.
			assertEquals(screens[i], Subpages.screenOf(start, shadowOf(start).getNextStartedActivity()));
		}
	}

	@Test
	public void quickHeatLoadWhileLoggedOutAsksForTheLogin() throws Exception {
		click(R.id.rlStartpageSchnellheizlast);
		assertNull(shadowOf(start).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The second button closes the dialog without starting anything. The first, whose label is
		// asserted below, closes it and leads to the login screen.
		dialog.findViewById(R.id.btnButton2).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(start).getNextStartedActivity());

		click(R.id.rlStartpageSchnellheizlast);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("zum Login", ((TextView) dialog.findViewById(R.id.btnButton1)).getText().toString());
		dialog.findViewById(R.id.btnButton1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Screen.sptLogin, Subpages.screenOf(start, shadowOf(start).getNextStartedActivity()));
	}
}
