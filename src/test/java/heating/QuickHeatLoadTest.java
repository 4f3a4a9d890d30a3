package heating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alarm.AlarmType;
import app.units.HeatingCalculator;

@RunWith(RobolectricTestRunner.class)
public class QuickHeatLoadTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The inputs of the quick heat load page, each through the setter its row calls. */
	private HeatingCalculator room() {
		HeatingCalculator hc = new HeatingCalculator(context);
		hc.setDesignType(AlarmType.alaNaeherungsverfahren);
		hc.setLayout(context, 1978);
		hc.setM(context, 20);
		hc.setF(context, -12.0);
		hc.setSystem(context, GlazingType.vgsIso);
		hc.setLevel(context, 1);
		hc.setModeM(context, 1);
		hc.setLimitG(context, 20.0);
		hc.setPercent(context, 4.5);
		hc.setFactorPercent(context, 2.5);
		hc.setLimitJ(context, 2.5);
		hc.setLimitK(context, 0.0);
		return hc;
	}

	@Test
	public void roomGivesHeatLoadAndLoadPerArea() {
		HeatingCalculator hc = room();
		// 32 K, period 1968-1978: ceiling 0.6*25*32*0.3 = 144, window 2.5*3.0*32 = 240,
		// wall (4.5*2.5*1.25 - 2.5)*1.0*32 = 370, floor 1.0*25*32*0.3 = 240, air 25*0.5*2.5*0.34*32 = 340
		assertEquals(1334.0, hc.getCurrentJ(), 0.01);
		assertEquals(66.7, hc.getCombinedValue(), 0.01);
		assertTrue(hc.checkPlausibility());
	}

	@Test
	public void roomLowerThanTwoMetresIsRejected() {
		HeatingCalculator hc = room();
		hc.setLimitJ(context, 1.9);
		assertFalse(hc.checkPlausibility());
	}

	@Test
	public void windowFillingTheOuterWallIsRejected() {
		HeatingCalculator hc = room();
		hc.setFactorPercent(context, 11.25);
		assertFalse(hc.checkPlausibility());
	}
}
