/*
 * Checks two pieces of activity state: the screen index that startSubpage writes into the intent
 * reads back as the same Screen for every enum value, and an object registered with
 * registerRestorable is handed to restoreResultPending again after the activity is recreated. Host
 * stores whatever restoreResultPending finds under the key "value" so the test can read it.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.fragments.DataFragment;
import app.util2.ActivityHelper;
import app.util2.IntentBundle;
import navigation.Screen;

@RunWith(RobolectricTestRunner.class)
public class SubpageStateTest {
	public static class Host extends BaseActivity {
		DataFragment<String> restored;

		@Override
		protected void restoreResultPending(ActivityHelper helper) {
			super.restoreResultPending(helper);
			// On a first start restored ends up null, as the test asserts before registering, and
			// a null helper also maps to null.
			restored = helper == null ? null : helper.<DataFragment<String>>findComponent("value");
		}
	}

	@Test
	public void subpageIndexReadsBackAsTheScreenItWasOpenedFor() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		for (Screen screen : Screen.values()) {
			AbstractSubpageActivity.startSubpage(host, new Intent(host, Host.class), Screen.toIndex(screen));
			Intent started = shadowOf(host).getNextStartedActivity();
			// The extra is read with default 0, so a missing extra would show up as index 0 rather
			// than as an error.
			assertEquals(screen, Screen.fromIndex(new IntentBundle(host, started).getIntOr("subpageType", 0)));
		}
	}

	@Test
	public void registeredRestorableSurvivesRecreation() {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		assertNull(controller.get().restored);
		controller.get().registerRestorable("value", DataFragment.of("kept"));
		shadowOf(Looper.getMainLooper()).idle();

		// recreate saves the state, destroys the activity and builds a new instance;
		// controller.get() then returns that new instance, whose restored field must hold "kept".
		controller.recreate();
		assertEquals("kept", controller.get().restored.getValue());
	}
}
