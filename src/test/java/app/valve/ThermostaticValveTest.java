/*
 * Checks thermostatic valve selection in HeatingCalculator at 100 mbar. A flow yields an article,
 * a setting, an xp value and an image stream, and a flow beyond the largest setting is refused
 * with a zero result.
 */
package app.valve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alarm.AlarmType;
import app.units.HeatingCalculator;

@RunWith(RobolectricTestRunner.class)
public class ThermostaticValveTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private HeatingCalculator valvePage() {
		HeatingCalculator hc = new HeatingCalculator(context);
		hc.setDesignType(AlarmType.alaVentil);
		hc.setAndRecalc(context, 100.0, false);
		return hc;
	}

	@Test
	public void flowAndPressureGiveValveSettingAndImage() {
		HeatingCalculator hc = valvePage();
		// Returns true once a setting covers the flow.
		assertTrue(hc.setGAndUpdate(context, 78.0, false));
		// kv = 0.078 m³/h * sqrt(983 / 100 mbar) = 0.245: setting 3 gives 0.20, setting 4 0.30 at xp 2 K
		assertEquals("1183061", hc.getSelectedResult(context).getArticle());
		// Setting 4 is the first setting whose kv reaches the 0.245 needed.
		assertEquals("4.0", hc.getResultText(context));
		// xp between 1 K (kv 0.15) and 2 K (kv 0.30): 1 + 0.095 / 0.15 = 1.6
		assertEquals("1.6", hc.formatB());
		assertNotNull(hc.openDataStream(context));
	}

	@Test
	public void flowBeyondTheLargestSettingIsRefused() {
		// the DN 10 valve reaches kv 0.67 at setting 6: 210 l/h need kv 0.658, 215 l/h need 0.674
		HeatingCalculator hc = valvePage();
		assertTrue(hc.setGAndUpdate(context, 210.0, false));
		assertEquals("6.0", hc.getResultText(context));
		// 215 l/h needs more than the 0.67 of setting 6, so the flow is refused and calcPriceFor
		// then gives 0.
		assertFalse(hc.setGAndUpdate(context, 215.0, false));
		assertEquals(0.0, hc.calcPriceFor(context), 0.0);
	}
}
