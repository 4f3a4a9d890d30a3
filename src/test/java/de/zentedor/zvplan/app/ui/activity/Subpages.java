package de.zentedor.zvplan.app.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;

import app.edit.ItemEditView;
import app.units2.IdRes;
import app.units3.SiUnit;
import app.util2.IntentBundle;
import navigation.Screen;

/** Test helper: starts the subpage another activity has opened, as Android would, and waits until it shows. */
public final class Subpages {

	private Subpages() {
	}

	public static Screen screenOf(Activity from, Intent intent) {
		return Screen.fromIndex(new IntentBundle(from, intent).getIntOr("subpageType", -1));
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

	/** The value field of the unit's row on a unit converter detail screen. */
	public static EditText field(Activity activity, SiUnit unit) {
		ViewGroup rows = activity.findViewById(IdRes.unitValues);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ItemEditView row = (ItemEditView) rows.getChildAt(i);
			if (row.getItem().getUnit() == unit) {
				return row.findViewById(IdRes.edit_text);
			}
		}
		throw new AssertionError(unit);
	}
}
