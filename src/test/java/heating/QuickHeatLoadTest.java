/*
 * Checks that HeatingCalculator.checkPlausibility rejects inputs that differ from the baseline of
 * room() in only one value.
 */
package heating;

import static org.junit.Assert.assertFalse;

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
	public void roomLowerThanTwoMetresIsRejected() {
		HeatingCalculator hc = room();
		// Only the value passed to setLimitJ changes, from 2.5 in the baseline to 1.9.
		hc.setLimitJ(context, 1.9);
		assertFalse(hc.checkPlausibility());
	}

	@Test
	public void windowFillingTheOuterWallIsRejected() {
		HeatingCalculator hc = room();
		// Only the value passed to setFactorPercent changes, from 2.5 in the baseline to 11.25.
		hc.setFactorPercent(context, 11.25);
		assertFalse(hc.checkPlausibility());
	}
}
