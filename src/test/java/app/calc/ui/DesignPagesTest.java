/*
 * Exercises design-type pages hosted by UiSubpageActivity: the quick heat load page and the page
 * it leads to, the balancing valve page, and the valve page's link to the pipe calculator. Each
 * page is opened from a plain caller activity and built from the caller's next started intent.
 * idle waits up to five seconds for the current subpage, then drains the main looper so results
 * are on screen. Before each test, static state in UnitSettings and DesigntypeListSubpage is reset
 * by reflection. After each test the login session is cleared, so a login cannot leak into the
 * next test.
 */
package app.calc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.calc.DesigntypeListSubpage;
import app.designtype.SptDesignType;
import app.sync.LoginSession;
import app.units.UnitSettings;
import de.zentedor.tools.ui.CsSubpageType;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.Subpages;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import navigation.Screen;

@RunWith(RobolectricTestRunner.class)
public class DesignPagesTest {

	/** The design type and the shared model are set once per process; a test starts like a new one. */
	@Before
	public void newProcess() throws Exception {
		// Both fields are private statics, which is why setStatic goes through reflection.
		setStatic(UnitSettings.class, "instance", null);
		setStatic(DesigntypeListSubpage.class, "firstRun", true);
	}

	@After
	public void logout() {
		LoginSession.getInstance(RuntimeEnvironment.getApplication()).logout();
	}

	@Test
	public void quickHeatLoadShowsLoadAndLeadsToRadiators() throws Exception {
		// This test runs logged in; logout clears the session again after it.
		LoginSession.getInstance(RuntimeEnvironment.getApplication()).login("A", "4711", "Test");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		UiSubpageActivity.openSchnellheizlast(caller);
		UiSubpageActivity page = started(caller);
		// start values: 20 m² room of 1978, -12 °C outside, so 32 K, period 1968-1978: ceiling 0.6*25*32*0.3 = 144,
		// window 2.5*3.0*32 = 240, wall (4.5*2.5*1.25 - 2.5)*1.0*32 = 370, floor 1.0*25*32*0.3 = 240,
		// air 25*0.5*2.5*0.34*32 = 340
		assertEquals("1334", ((TextView) page.findViewById(R.id.design_value4)).getText().toString());
		// 66.7 is the 1334 W load spread over the 20 m² room, in W per m².
		assertEquals("66.7", ((TextView) page.findViewById(R.id.design_value5)).getText().toString());
		// onConfirm returns true and starts the next page, which started builds from the page's
		// next started intent.
		assertTrue(((DesigntypeListSubpage) page.getCurrentSubpage()).onConfirm());
		UiSubpageActivity radiators = started(page);
		assertNotNull(radiators.findViewById(R.id.design_first_row_action_id));
	}

	@Test
	public void balancingValvePageShowsSettingForTypedFlow() throws Exception {
		UiSubpageActivity page = open(SptDesignType.sptDesigntypeSrv);
		List<EditText> values = new ArrayList<>();
		// Only shown value fields are kept, in view-tree order, so index 0 is the flow row and
		// indexes 2 and 3 are the setting and opening rows named below.
		collect(page.getWindow().getDecorView(), values);
		EditText flow = values.get(0);
		// The field gains focus before the text is set and loses it afterwards, as in a user's
		// edit; idle then waits for the page's work before the rows are read.
		flow.requestFocus();
		flow.setText("78");
		flow.clearFocus();
		idle(page);
		// rows: flow, minimum differential pressure, setting, opening. kv 0.245 lies between setting 1.0 (kv 0.272)
		// and 0.5 (kv 0.136): 1.0 - 0.027 * 0.5 / 0.136 = 0.90
		assertEquals("0.90", values.get(2).getText().toString());
		assertEquals("18.0 %", values.get(3).getText().toString());
	}

	@Test
	public void pipeTableRowOfTheValvePageOpensThePipeCalculator() throws Exception {
		UiSubpageActivity page = open(SptDesignType.sptDesigntypeThermoVentil);
		ArrayList<View> found = new ArrayList<>();
		// Finds the views whose text matches the pipe table title. The loop below climbs the
		// parents to the first clickable view, because the matched text view itself may not take
		// clicks.
		page.getWindow().getDecorView().findViewsWithText(found, page.getString(R.string.design_pipe_table_title), View.FIND_VIEWS_WITH_TEXT);
		View row = found.get(0);
		while (!row.isClickable()) {
			row = (View) row.getParent();
		}
		row.performClick();
		// The click starts a new activity; Subpages.screenOf maps that started intent to the
		// Screen it asks for.
		assertEquals(Screen.sptRohrleitungsrechner, Subpages.screenOf(page, shadowOf(page).getNextStartedActivity()));
	}

	/**
	 * Opens a design-type page from a throwaway caller and returns the started, visible host.
	 */
	private static UiSubpageActivity open(SptDesignType type) throws InterruptedException {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		UiSubpageActivity.openDesignType(caller, type);
		return started(caller);
	}

	private static UiSubpageActivity started(Activity caller) throws InterruptedException {
		// visible() attaches the window, so isShown in collect and findViewsWithText can see the
		// views.
		UiSubpageActivity page = Robolectric.buildActivity(UiSubpageActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
		idle(page);
		return page;
	}

	/**
	 * Joins the current subpage for at most five seconds, then drains the main looper so callbacks
	 * posted by that work run. With no current subpage, only the looper is drained.
	 */
	private static void idle(UiSubpageActivity page) throws InterruptedException {
		CsSubpageType subpage = page.getCurrentSubpage();
		if (subpage != null) {
			subpage.join(5000);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Walks the view tree depth first and keeps each shown EditText that carries the shared value
	 * id, in visiting order.
	 */
	private static void collect(View view, List<EditText> out) {
		if (view instanceof EditText && view.getId() == R.id.design_text_value_id && view.isShown()) {
			out.add((EditText) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/**
	 * Writes a static field by reflection, even a private one; null is passed as the target object
	 * because the field is static.
	 */
	private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
