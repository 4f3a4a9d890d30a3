/*
 * Checks how HeatingCalculator narrows a valve group by nominal diameter and connection type down
 * to one valve, with its kvs, price and setting. It also checks that validateResult moves the
 * output to another group. The second test parses a minimal plist with one valve and interpolates
 * its curve, which has no step settings.
 */
package app.valve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.alarm.AlarmType;
import app.articles.CurveInterpolator;
import app.prefs.NumberBox;
import app.units.HeatingCalculator;
import app.valve2.ConnectionType;

@RunWith(RobolectricTestRunner.class)
public class ValveSelectionTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void groupDiameterAndConnectionGiveKvsPressureDropAndSetting() {
		// Only the flow is set here, with no pressure, before the first result.
		HeatingCalculator hc = new HeatingCalculator(context);
		hc.setDesignType(AlarmType.alaVentil);
		hc.setGAndUpdate(context, 78.0, false);
		hc.computeResult(context, false);
		ValveSelector.ValveGroup group = hc.getOutputValues(context);
		assertEquals("Thermostatventil \"AV9\"", group.getName());
		// Before a diameter and connection are chosen, the state counts as valid but not
		// consistent.
		assertFalse(hc.isConsistent(context));
		assertTrue(hc.isValid(context));

		// The group takes list indices, so the indices of DN 15 and of the btDurchgang connection
		// are looked up first.
		group.supportsDnIndex(group.getDnList().indexOf(15));
		group.supportsIndex(group.getConnectionTypes().indexOf(ConnectionType.btDurchgang));
		// The choice is applied by redraw followed by a new computeResult.
		hc.redraw(context);
		hc.computeResult(context, false);
		ValveSelector.Valve valve = hc.getSelectedResult(context);
		assertEquals("1183162", valve.getArticle());
		assertEquals(0.9, valve.getMaxKv(), 1e-9);
		assertEquals(100.0, hc.getPrice(context), 1e-9);
		assertEquals("4.0", hc.getResultText(context));

		// Validating switches the output to the AQ group, after which the state is consistent.
		assertTrue(hc.validateResult(context));
		assertEquals("Thermostatventil \"AQ\"", hc.getOutputValues(context).getName());
		assertTrue(hc.isConsistent(context));
	}

	@Test
	public void balancingValveCurveWithoutStepSettingsGivesTheInterpolatedPressureDrop() {
		// a plain two-point curve: kv 1.0 at setting 4 with 2 mbar, kv 0.5 at setting 2 with 1 mbar
		String plist = "<plist version=\"1.0\"><array><dict><key>einsatz</key><true/><key>bezeich</key><string>SRV</string>"
				+ "<key>DN</key><integer>15</integer><key>anz_auslegungspunkte</key><integer>2</integer><key>auslegungspunkte</key><array>"
				+ "<dict><key>einstellwert</key><real>4.0</real><key>regeldifferenz</key><real>2.0</real><key>kv</key><real>1.0</real></dict>"
				+ "<dict><key>einstellwert</key><real>2.0</real><key>regeldifferenz</key><real>1.0</real><key>kv</key><real>0.5</real></dict>"
				+ "</array></dict></array></plist>";
		// findBestValve(15) takes the DN 15 entry from the parsed array.
		ValveSelector.Valve valve = new ValveSelector(new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)), context).findBestValve(15);
		NumberBox setting = new NumberBox();
		NumberBox xp = new NumberBox();
		// as the SRV design calls it: kv 0.75 lies halfway, so the pressure drop lies halfway between 2 and 1 mbar
		CurveInterpolator.interpolateCurve(setting, xp, true, valve, valve.getDesignPointCount(), 0.75);
		// The setting stays 4.0, the value of the kv 1.0 point, while xp = 1 + (0.75 - 0.5) / (1.0
		// - 0.5) * (2 - 1) = 1.5.
		assertEquals(4.0, setting.getDouble(), 1e-9);
		assertEquals(1.5, xp.getDouble(), 1e-9);
	}
}
