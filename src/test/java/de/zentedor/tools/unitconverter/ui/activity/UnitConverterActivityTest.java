/*
 * Checks the unit converter end to end: CategoryListActivity lists the categories, a tap on the
 * first row starts CategoryDetailActivity, and text typed into one unit's field fills the others.
 * detail builds the detail screen from an intent that carries the category under "item"; type sets
 * a field's text and runs the main looper so queued work from the change has finished; values are
 * then read by unit through Subpages.field.
 */
package de.zentedor.tools.unitconverter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.NumberFormat;

import app.units2.IdRes;
import app.units3.SiUnit;
import app.units3.UnitCategory;
import de.zentedor.zvplan.app.ui.activity.Subpages;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterActivityTest {

	private static Activity detail(Intent intent) {
		Activity activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Activity detail(UnitCategory category) {
		return detail(new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class).putExtra("item", category));
	}

	private static void type(Activity activity, SiUnit unit, String text) {
		Subpages.field(activity, unit).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pressureChosenInTheListConvertsBarToAllUnits() {
		CategoryListActivity list = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The category list is the view of the fragment with id categoryListFragment, which is a
		// ListView.
		ListView categories = (ListView) list.getSupportFragmentManager().findFragmentById(IdRes.categoryListFragment).getView();
		// 14 categories in the list, and later 13 unit rows for pressure.
		assertEquals(14, categories.getAdapter().getCount());
		TextView pressureRow = (TextView) categories.getChildAt(0);
		assertEquals("Druck", pressureRow.getText().toString());

		pressureRow.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertNotNull(next);
		Activity activity = detail(next);
		assertEquals(13, ((ViewGroup) activity.findViewById(IdRes.unitValues)).getChildCount());

		type(activity, SiUnit.siPressureBar, "1");
		// 1 bar is 1000 mbar, 100000 Pa and about 14.5038 psi, which shows as 14.50 with two
		// decimals.
		assertEquals("1000.00", Subpages.field(activity, SiUnit.siPressureMbar).getText().toString());
		// Pascal is compared through the default locale's NumberFormat, so its grouping follows
		// the locale, while the other fields are expected with a fixed '.'.
		assertEquals(NumberFormat.getInstance().format(100000), Subpages.field(activity, SiUnit.siPressurePascal).getText().toString());
		assertEquals("14.50", Subpages.field(activity, SiUnit.siPressurePsi).getText().toString());
	}

	@Test
	public void numberSystemRowsShowOneNumber() {
		Activity activity = detail(UnitCategory.ctZahlensystem);
		// Hex ff is 255 decimal, 11111111 binary and 377 octal.
		type(activity, SiUnit.siZsHex, "ff");
		assertEquals("255", Subpages.field(activity, SiUnit.siZsDezimal).getText().toString());
		assertEquals("11111111", Subpages.field(activity, SiUnit.siZsBinaer).getText().toString());
		assertEquals("377", Subpages.field(activity, SiUnit.siZsOktal).getText().toString());
	}

	@Test
	public void windNameGivesBeaufortNumberAndSpeeds() {
		Activity activity = detail(UnitCategory.ctWindstaerke);
		// Before any input, the name field already shows a default wind description.
		assertEquals("leiser Zug", Subpages.field(activity, SiUnit.siWsBezeichnung).getText().toString());

		// Typing a name selects Beaufort 5 and fills both speed fields from it.
		type(activity, SiUnit.siWsBezeichnung, "Frische Brise");
		assertEquals("5", Subpages.field(activity, SiUnit.siWsBeaufort).getText().toString());
		assertEquals("9.347", Subpages.field(activity, SiUnit.siWsM_s).getText().toString());
		assertEquals("33.648", Subpages.field(activity, SiUnit.siWsKm_h).getText().toString());
	}
}
