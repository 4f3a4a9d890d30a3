/*
 * Checks that CalcSettings sums each fitting's zeta coefficient times its count, with the
 * coefficients taken from the table of the chosen pipe. The pipes are loaded first. Counts are
 * then set directly on the entries returned for the activity, and the same counts are summed for a
 * copper pipe and a plastic pipe.
 */
package app.pipe;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalcSettingsTest {

	/**
	 * Sets the count on every fitting that matches the given type or the given kind. A null
	 * argument skips that test, so passing both as null changes nothing.
	 */
	private static void setCount(List<Fitting> fittings, FittingType type, FittingKind kind, int count) {
		for (Fitting fitting : fittings) {
			if ((type != null && fitting.getFittingType() == type) || (kind != null && fitting.getFittingKind() == kind)) {
				fitting.setCount(count);
			}
		}
	}

	@Test
	public void zetaSumIsEachCoefficientTimesItsCount() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PipeCalculator.loadPipes(activity);
		List<Fitting> fittings = CalcSettings.getZetaEntries(activity);
		for (Fitting fitting : fittings) {
			fitting.setCount(0);
		}
		setCount(fittings, FittingType.ztBogen90, null, 2);
		setCount(fittings, FittingType.ztTStueckAbzweigStromtrennung, null, 1);
		// This entry is matched by kind, not by type, and adds the same 1.0 for both pipes.
		setCount(fittings, null, FittingKind.ztWiloStrangschieber, 1);

		// Kupferrohr 18x1, DN 15: copper table 2 × 1.1 (bend 90°) + 2.3 (T branch), Wilo 1.0
		assertEquals(2 * 1.1 + 2.3 + 1.0, CalcSettings.sumSingleValues(activity, 1), 1e-9);
		// Kunststoffrohr PE-X 16x2, DN 12: plastic table 2 × 2.0 + 2.4, Wilo 1.0
		assertEquals(2 * 2.0 + 2.4 + 1.0, CalcSettings.sumSingleValues(activity, 9), 1e-9);
	}
}
