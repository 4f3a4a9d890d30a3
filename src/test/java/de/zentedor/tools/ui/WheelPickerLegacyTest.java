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


import app.util2.IntentBundle;
import de.zentedor.zvplan.app.R;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerLegacyTest {

	@Test
	public void pickerStartedWithExtrasShowsItsWheelAndAnswersOkOrCancel() throws Exception {
		IntentBundle extras = new IntentBundle(RuntimeEnvironment.getApplication(), CsWheelViewActivity.class);
		extras.putString("activityIdentifier", "farbe");
		extras.putInt("panelLayoutId", R.layout.cs_wheel_view);
		extras.putInt("panelTvOkId", R.id.positiveButton);
		extras.putInt("panelTvCancelId", R.id.negativeButton);
		extras.putInt("panelWheelpanelId", R.id.columnContainer);
		extras.putInt("widgetLayoutId", R.layout.cs_pager_item);
		extras.putInt("widgetTvDescriptionId", R.id.pager);
		extras.putInt("widgetFlContainerId", R.id.frame);
		extras.putInt("rowLayoutId", R.layout.cs_wheel_text_item);
		extras.putInt("rowTvContentId", R.id.wheelItemText);
		extras.putLong("wheelcontent_index_0", 1L);
		extras.putString("wheelcontent_description_0", "Farbe");
		extras.putString("wheelcontent_string_0_0", "rot");
		extras.putString("wheelcontent_string_0_1", "grün");
		extras.putString("wheelcontent_string_0_2", "blau");
		CsWheelViewActivity picker = Robolectric.buildActivity(CsWheelViewActivity.class, extras.getIntentOrNull()).setup().get();
		ViewGroup frame = (ViewGroup) picker.findViewById(R.id.frame);
		ZeroDateItem wheel = (ZeroDateItem) frame.getChildAt(0);
		assertEquals(1, wheel.getCurrentItem());

		wheel.setCurrentItem(2);
		picker.findViewById(R.id.positiveButton).performClick();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		CsWheelViewActivity cancelled = Robolectric.buildActivity(CsWheelViewActivity.class, extras.getIntentOrNull()).setup().get();
		cancelled.findViewById(R.id.negativeButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}
}
