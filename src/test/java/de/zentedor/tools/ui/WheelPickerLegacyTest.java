/*
 * Drives CsWheelViewActivity, a picker configured entirely through intent extras. layoutExtras
 * supplies the layouts and view ids the activity inflates, and each test adds its column content:
 * string wheels keyed wheelcontent_string_<column>_<row> with a start index per column, or a
 * single date wheel. The first test installs a static shared WheelCallback only for the span of
 * setup, records every call it gets, then checks the result codes for OK and for cancel. The
 * second test fixes the default time zone and checks that the date wheel centres on today even
 * close to local midnight.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.util2.IntentBundle;
import de.zentedor.zvplan.app.R;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerLegacyTest {

	private static IntentBundle layoutExtras() {
		// The ids cover the panel layout with its OK, cancel and column container views, the
		// per-column widget layout, and the row layout with its text view.
		IntentBundle extras = new IntentBundle(RuntimeEnvironment.getApplication(), CsWheelViewActivity.class);
		extras.putInt("panelLayoutId", R.layout.cs_wheel_view);
		extras.putInt("panelTvOkId", R.id.positiveButton);
		extras.putInt("panelTvCancelId", R.id.negativeButton);
		extras.putInt("panelWheelpanelId", R.id.columnContainer);
		extras.putInt("widgetLayoutId", R.layout.cs_pager_item);
		extras.putInt("widgetTvDescriptionId", R.id.pager);
		extras.putInt("widgetFlContainerId", R.id.frame);
		extras.putInt("rowLayoutId", R.layout.cs_wheel_text_item);
		extras.putInt("rowTvContentId", R.id.wheelItemText);
		return extras;
	}

	@Test
	public void pickerStartedWithExtrasShowsItsWheelAndAnswersOkOrCancel() throws Exception {
		IntentBundle extras = layoutExtras();
		// This identifier comes back as the id argument of every callback.
		extras.putString("activityIdentifier", "farbe");
		// Column 0 starts at row 1 of three and column 1 at row 0 of two; column 1 gets no
		// description extra.
		extras.putLong("wheelcontent_index_0", 1L);
		extras.putString("wheelcontent_description_0", "Farbe");
		extras.putString("wheelcontent_string_0_0", "rot");
		extras.putString("wheelcontent_string_0_1", "grün");
		extras.putString("wheelcontent_string_0_2", "blau");
		extras.putLong("wheelcontent_index_1", 0L);
		extras.putString("wheelcontent_string_1_0", "klein");
		extras.putString("wheelcontent_string_1_1", "groß");
		// the owner opens with every column in place, hears the chosen item and the close
		List<String> told = new ArrayList<>();
		CsWheelViewActivity.setSharedListener(new CsWheelViewActivity.WheelCallback() {
			public void onOpen(String id, CsWheelViewActivity wheels) {
				// Counts the views in the column container when the picker opens; two columns are
				// expected.
				told.add(id + " open " + ((ViewGroup) wheels.findViewById(R.id.columnContainer)).getChildCount());
			}

			public void onItemChosen(String id, CsWheelViewActivity wheels, int wheelIndex, int itemIndex) {
				told.add(id + " " + wheelIndex + ":" + itemIndex);
			}

			public void onDone(String id, CsWheelViewActivity wheels, boolean ok) {
				told.add(id + " done " + ok);
			}
		});
		CsWheelViewActivity picker;
		// The listener is static and shared, so it is cleared in finally once setup has run; the
		// later OK click still reaches it, so the picker must have taken it over by then.
		try {
			picker = Robolectric.buildActivity(CsWheelViewActivity.class, extras.getIntentOrNull()).setup().get();
		} finally {
			CsWheelViewActivity.setSharedListener(null);
		}
		ViewGroup frame = (ViewGroup) picker.findViewById(R.id.frame);
		// findViewById returns the first frame, which belongs to column 0, and that frame's first
		// child is the column's wheel.
		ZeroDateItem wheel = (ZeroDateItem) frame.getChildAt(0);
		assertEquals(1, wheel.getCurrentItem());

		// The move to row 2 is heard as itemChosen for column 0, between open and done; no call is
		// expected for the start positions.
		wheel.setCurrentItem(2);
		picker.findViewById(R.id.positiveButton).performClick();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(Arrays.asList("farbe open 2", "farbe 0:2", "farbe done true"), told);

		// A second picker from the same extras, built with no listener, must report
		// RESULT_CANCELED through the negative button.
		CsWheelViewActivity cancelled = Robolectric.buildActivity(CsWheelViewActivity.class, extras.getIntentOrNull()).setup().get();
		cancelled.findViewById(R.id.negativeButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void dateWheelPreselectsTheGivenDayAlsoNearLocalMidnight() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// 14 hours ahead of UTC: whatever the hour now, one of the two times below lies on another UTC day than now
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
		try {
			for (int hour : new int[] { 0, 23 }) {
				Calendar today = Calendar.getInstance();
				today.set(Calendar.HOUR_OF_DAY, hour);
				today.set(Calendar.MINUTE, 30);
				IntentBundle extras = layoutExtras();
				extras.putBoolean("boolIsDateWheel", true);
				// For a date wheel, the start-index slot of column 0 carries the day as epoch
				// milliseconds.
				extras.putLong("wheelcontent_index_0", today.getTimeInMillis());
				CsWheelViewActivity picker = Robolectric.buildActivity(CsWheelViewActivity.class, extras.getIntentOrNull()).setup().get();
				// the middle of the endless wheel is today
				assertEquals(Integer.MAX_VALUE / 2, ((ZeroDateItem) ((ViewGroup) picker.findViewById(R.id.frame)).getChildAt(0)).getCurrentItem());
			}
		} finally {
			// Restores the default zone even when an assertion fails, so later tests run with the
			// original zone.
			TimeZone.setDefault(saved);
		}
	}
}
