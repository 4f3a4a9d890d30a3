/*
 * Checks valve selection for two design types of HeatingCalculator. The differential-pressure
 * controller reports its setting range as the result and takes a larger size as the flow grows.
 * The balancing valve finds no valve when the flow is too small.
 */
package app.valve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alarm.AlarmType;
import app.units.HeatingCalculator;

@RunWith(RobolectricTestRunner.class)
public class DesignTypesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Setup order: design type first, then pressure and flow, then computeResult picks the valve.
	 */
	private HeatingCalculator design(AlarmType type, double pressure, double flow) {
		HeatingCalculator hc = new HeatingCalculator(context);
		hc.setDesignType(type);
		hc.setAndRecalc(context, pressure, false);
		hc.setGAndUpdate(context, flow, false);
		hc.computeResult(context, false);
		return hc;
	}

	@Test
	public void differentialPressureControllerShowsItsSettingRange() {
		HeatingCalculator hc = design(AlarmType.alaDiffdruck, 150.0, 880.0);
		assertEquals("1062752", hc.getSelectedResult(context).getArticle());
		// For this controller the result text is a setting range, not a single setting.
		assertEquals("50 - 300", hc.getResultText(context));
		assertFalse(hc.needsAttention(context));
	}

	@Test
	public void flowAboveTheControllerCurveTakesTheNextSize() {
		// DN 15 at 150 mbar carries at most (750 + 1050) / 2 = 900 l/h
		assertEquals(20, design(AlarmType.alaDiffdruck, 150.0, 920.0).getSelectedResult(context).getNominalDiameter());
	}

	@Test
	public void flowBelowTheSmallestSettingFindsNoBalancingValve() {
		// 30 l/h need kv 0.094, below the 0.136 of the smallest setting
		HeatingCalculator hc = design(AlarmType.alaSrv, 100.0, 30.0);
		assertNull(hc.getSelectedResult(context));
		// Without a valve, the calculator flags the design for attention.
		assertTrue(hc.needsAttention(context));
	}
}
