/*
 * Tests the sections screen against the static PipeRegistry. It seeds three sections, opens the
 * screen from a plain activity, and checks the pressure and length totals and the mail body. It
 * then deletes the first section through a confirm dialog and checks that clicking a row finishes
 * the screen with that row's index.
 */
package app.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.pipe.PipeRegistry;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.Subpages;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import navigation.Screen;

@RunWith(RobolectricTestRunner.class)
public class PipeCalcSubpageTest {

	/**
	 * Only flow, length, total pressure and name vary, and every other argument is fixed.
	 * PipeRegistry.pipes.size() is read before adding, so successive calls pass 0, 1 and 2.
	 */
	private static void addSection(double flow, double length, double totalPressure, String name) {
		PipeRegistry.addPipe(70, 50, 5000, flow, length, 2, 2.5, 1, 2.011, 0.302, 8.862, 0.886, 0.898,
				7.527, totalPressure, 15, name, true, PipeRegistry.pipes.size(), 0);
	}

	@Test
	public void sectionsShowTotalsGoIntoTheMailOneIsDeletedOneReturned() throws Exception {
		// The registry is static and outlives single tests, so it is cleared before seeding.
		PipeRegistry.pipes.clear();
		addSection(0.219, 10, 17.25, "Kupferrohr 18x1");
		addSection(0.5, 4.5, 3.5, "Stahlrohr 22x1.5");
		addSection(0.3, 2, 1, "Kupferrohr 22x1");
		Activity calculator = Robolectric.buildActivity(Activity.class).setup().get();
		UiSubpageActivity.openRohrleitungsTeilstrecken(calculator);
		UiSubpageActivity host = Subpages.follow(calculator, Screen.sptRohrleitungsTeilstrecken);

		// Pressure totals 17.25 + 3.5 + 1 = 21.75 and lengths total 10 + 4.5 + 2 = 16.5. Replacing
		// the comma keeps the check independent of the locale.
		assertEquals("21.75", ((TextView) host.findViewById(R.id.tvDifferenzdruckValue)).getText().toString().replace(',', '.'));
		assertEquals("16.50", ((TextView) host.findViewById(R.id.tvRohrValue)).getText().toString().replace(',', '.'));

		host.findViewById(R.id.btnMail).performClick();
		Intent mail = shadowOf(host).getNextStartedActivity();
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Kupferrohr 18x1 DN 15"));
		assertTrue(body, body.contains("Stahlrohr 22x1.5 DN 15"));
		assertTrue(body, body.contains("0.219 m³/h"));
		assertTrue(body, body.contains("4.5 m"));

		ListView list = host.findViewById(R.id.listView1);
		// populateItems creates the row views, so getChildAt(0) returns a child for the long
		// click.
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming deletes the first section, "Kupferrohr 18x1", and the rest shift down, so
		// "Stahlrohr 22x1.5" becomes index 0.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, PipeRegistry.getPipes().size());
		assertEquals("Stahlrohr 22x1.5", PipeRegistry.getPipe(0).getUnitText());
		assertEquals(2, list.getAdapter().getCount());
		// Totals are recomputed without the deleted section: 3.5 + 1 = 4.5 and 4.5 + 2 = 6.5.
		assertEquals("4.50", ((TextView) host.findViewById(R.id.tvDifferenzdruckValue)).getText().toString().replace(',', '.'));
		assertEquals("6.50", ((TextView) host.findViewById(R.id.tvRohrValue)).getText().toString().replace(',', '.'));

		shadowOf(list).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		// Row 1 after the deletion is the former third section, and the result carries the
		// position 1.
		assertEquals(1, BaseActivity.getIntExtra(host, shadowOf(host).getResultIntent(), "tagTeilstrecke", -1));
	}
}
