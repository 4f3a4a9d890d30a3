package de.zentedor.zvplan.app.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import app.util2.IntentBundle;
import navigation.Screen;

/** Test helper: starts the subpage another activity has opened, as Android would, and waits until it shows. */
public final class Subpages {

	private Subpages() {
	}

	public static Screen screenOf(Activity from, Intent intent) {
		return Screen.fromCode(new IntentBundle(from, intent).getIntOr("subpageType", -1));
	}

	/** The next activity {@code from} started, which must be a subpage of the given screen, shown. */
	public static UiSubpageActivity follow(Activity from, Screen expected) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || screenOf(from, intent) != expected) {
			throw new AssertionError("expected " + expected + ", started: " + intent);
		}
		UiSubpageActivity host = Robolectric.buildActivity(UiSubpageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		host.getCurrentSubpage().join();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	/** Opens the screen from a plain activity and shows it. */
	public static UiSubpageActivity open(Screen screen) throws InterruptedException {
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		UiSubpageActivity.openSubpage(start, screen);
		return follow(start, screen);
	}
}
