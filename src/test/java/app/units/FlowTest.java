/*
 * Checks the flow that HeatingCalculator derives from a heat load and the spread between two
 * temperatures, first in litres per hour and then after the shared unit setting changes.
 */
package app.units;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alarm.AlarmType;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Valve design with 1334 W at 70 and 55 degrees, a spread of 15 K, the values used in the
	 * expected flow.
	 */
	private HeatingCalculator flowPage() {
		HeatingCalculator hc = new HeatingCalculator(context);
		hc.setDesignType(AlarmType.alaVentil);
		hc.setJAndUpdate(context, 1334.0, false);
		hc.setKAndUpdate(context, 70.0, false, true, false);
		hc.setLAndUpdate(context, 55.0, false, true, false);
		return hc;
	}

	@Test
	public void heatLoadAndTemperaturesGiveFlow() {
		// 1334 W * 3.6 / (4.19 kJ/kgK * 15 K * 0.982 kg/l) = 77.9 l/h
		assertEquals(77.9, flowPage().calcPriceFor(context), 0.3);
	}

	@Test
	public void flowFollowsTheChosenUnit() {
		HeatingCalculator hc = flowPage();
		// Unit 3 reports a thousandth of the litre value: 77.9 l/h becomes 0.0779.
		UnitSettings.getInstance().setFlowUnit(context, 3);
		assertEquals(0.0779, hc.calcPriceFor(context), 0.0003);
	}
}
