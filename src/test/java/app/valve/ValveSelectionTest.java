package app.valve;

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
import app.valve2.ConnectionType;

@RunWith(RobolectricTestRunner.class)
public class ValveSelectionTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void groupDiameterAndConnectionGiveKvsPressureDropAndSetting() {
		HeatingCalculator hc = new HeatingCalculator(context);
		hc.setDesignType(AlarmType.alaVentil);
		hc.setGAndUpdate(context, 78.0, false);
		hc.computeResult(context, false);
		ValveSelector.ValveGroup group = hc.getOutputValues(context);
		assertEquals("Thermostatventil \"AV9\"", group.getName());
		assertFalse(hc.isConsistent(context));
		assertTrue(hc.isValid(context));

		group.supportsDnIndex(group.getDnList().indexOf(15));
		group.supportsIndex(group.getConnectionTypes().indexOf(ConnectionType.btDurchgang));
		hc.redraw(context);
		hc.computeResult(context, false);
		ValveSelector.Valve valve = hc.getSelectedResult(context);
		assertEquals("1183162", valve.getArticle());
		assertEquals(0.9, valve.getMaxKv(), 1e-9);
		assertEquals(100.0, hc.getPrice(context), 1e-9);
		assertEquals("4.0", hc.getResultText(context));

		assertTrue(hc.validateResult(context));
		assertEquals("Thermostatventil \"AQ\"", hc.getOutputValues(context).getName());
		assertTrue(hc.isConsistent(context));
	}
}
