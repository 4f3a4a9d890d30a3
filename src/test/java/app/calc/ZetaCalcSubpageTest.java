/*
 * Drives the zeta calculator subpage through its fitting list and checks what it hands back. Each
 * test builds a plain caller activity and loads the pipe and fitting tables into the static
 * catalogs. It then opens the page for a pipe index and a flat rate, and follows the started
 * intent to the hosting subpage activity. The first test presses the plus and minus buttons on
 * list rows, then checks the returned total, the flat rate and the displayed sum of single values.
 * The second checks that a flat rate typed with a decimal comma is read.
 */
package app.calc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fitting.FittingCatalog;
import app.pipe.Fitting;
import app.pipe.PipeCalculator;
import app.util.StringUtils;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.Subpages;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import navigation.Screen;

@RunWith(RobolectricTestRunner.class)
public class ZetaCalcSubpageTest {

	/**
	 * Builds the row view through the adapter and clicks its button the given number of times. The
	 * main looper is idled afterwards so work posted by the clicks runs before the test reads
	 * anything.
	 */
	private static void press(ListView list, int row, int button, int times) {
		View view = list.getAdapter().getView(row, null, list);
		for (int i = 0; i < times; i++) {
			view.findViewById(button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void zetaIsFlatRatePlusCoefficientTimesCount() throws Exception {
		Activity calculator = Robolectric.buildActivity(Activity.class).setup().get();
		PipeCalculator.loadPipes(calculator);
		FittingCatalog.loadFittings(calculator);
		// The catalog keeps its fittings statically, so counts left by an earlier test would add
		// to the sum; they are set to zero first.
		for (Fitting fitting : FittingCatalog.getFittings()) {
			fitting.setCount(0);
		}
		// pipe 1 (Kupferrohr 18x1, DN 15), flat rate 1.5
		UiSubpageActivity.openZetarechner(calculator, 1, 1.5);
		UiSubpageActivity host = Subpages.follow(calculator, Screen.sptZetarechner);
		ListView list = host.findViewById(R.id.lvZetaList);

		press(list, 6, R.id.btnZetaPlus, 3);   // bend 90°: 1.1 each
		press(list, 6, R.id.btnZetaMinus, 1);
		press(list, 8, R.id.btnZetaPlus, 1);   // reduction: 1.6

		// 1.5 + 2 × 1.1 + 1 × 1.6 = 5.3
		host.findViewById(R.id.rlSubpageFooterForward).performClick();
		Intent result = shadowOf(host).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		assertEquals(5.3, BaseActivity.getDoubleExtra(host, result, "tagZeta", 0), 1e-9);
		assertEquals(1.5, BaseActivity.getDoubleExtra(host, result, "tagZetaPauschal", 0), 0);
		// The single value leaves out the flat rate: 5.3 - 1.5 = 3.8, that is 2 × 1.1 + 1 × 1.6.
		assertEquals(3.8, StringUtils.parseDouble(
				((TextView) host.findViewById(R.id.tvEinzelwertValue)).getText().toString()), 1e-9);
	}

	@Test
	public void flatRateWithDecimalCommaIsAccepted() throws Exception {
		Activity calculator = Robolectric.buildActivity(Activity.class).setup().get();
		PipeCalculator.loadPipes(calculator);
		FittingCatalog.loadFittings(calculator);
		// The page opens with a flat rate of zero, so a returned 1.5 can only come from the typed
		// text.
		UiSubpageActivity.openZetarechner(calculator, 1, 0);
		UiSubpageActivity host = Subpages.follow(calculator, Screen.sptZetarechner);

		((EditText) host.findViewById(R.id.etPauschal)).setText("1,5");
		host.findViewById(R.id.rlSubpageFooterForward).performClick();
		Intent result = shadowOf(host).getResultIntent();
		assertEquals(1.5, BaseActivity.getDoubleExtra(host, result, "tagZetaPauschal", 0), 0);
	}
}
