/*
 * Opens CsWheelViewActivity2 for result from a PickerColumnGroup model, confirms a choice and
 * reads the model back from the result intent after a parcel round trip. The model has two
 * columns: three strings, and an int range whose start is set to position 1. The picker is built
 * from the captured intent with the caller as its calling activity, column 0 is moved to row 2,
 * and OK is pressed.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.format.IntRangeFormatter;
import app.format.StringArrayFormatter;
import app.picker.PickerBase;
import app.picker.PickerColumnGroup;
import app.resources.ViewRes;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerModalTest {

	@Test
	public void confirmedPickerReturnsTheChosenPositions() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PickerColumnGroup model = new PickerColumnGroup();
		model.addColumn().addEntry(StringArrayFormatter.create("rot", "grün", "blau"));
		// setStart(1) preselects row 1, which itemAt(1) must show right after setup.
		model.addColumn().addEntry(IntRangeFormatter.createDefault(0, 5, 12)).setStart(1);
		CsWheelViewActivity2.startModal(caller, 7, model);
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);

		ActivityController<CsWheelViewActivity2> controller = Robolectric.buildActivity(CsWheelViewActivity2.class, started.intent);
		// Set before setup so the picker has a caller to return its result to.
		shadowOf(controller.get()).setCallingActivity(new ComponentName(caller, Activity.class));
		CsWheelViewActivity2 picker = controller.setup().visible().get();
		assertEquals(1, picker.itemAt(1).getCurrentItem());
		picker.itemAt(0).setCurrentItem(2);
		picker.findViewById(ViewRes.POSITIVE_BUTTON).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		PickerBase result = CsWheelViewActivity2.getModelFromIntent(caller, parcelled(shadowOf(picker).getResultIntent()));
		// The values read for columns 0 and 1 match the positions 2 and 1 that the wheels held
		// when OK was pressed.
		assertEquals(2, result.getColumnLength(0));
		assertEquals(1, result.getColumnLength(1));
	}

	/** The result as it reaches another process. */
	private static Intent parcelled(Intent intent) {
		// A write and read through a Parcel makes the model pass real serialization instead of
		// being handed over as the same object inside one process.
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			// Moves the read position back to the start; without it createFromParcel would begin
			// after the written data.
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}
}
