/*
 * Checks UnitValue conversions through a common base unit, number parsing for a binary unit, and
 * the mapping of a wind speed in knots to a wind name.
 */
package app.units2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.units3.SiUnit;

@RunWith(RobolectricTestRunner.class)
public class UnitValueTest {

	@Test
	public void flowGoesThroughCubicMetresPerHour() {
		// 1 l/s is 3.6 in the base unit, cubic metres per hour; read back as l/h that is 3600.
		double base = new UnitValue(SiUnit.siVsLiter_s).toUnit(1);
		assertEquals(3.6, base, 1e-9);
		UnitValue perHour = new UnitValue(SiUnit.siVsLiter_h);
		perHour.setFromUnit(base);
		assertEquals(3600, perHour.getValue(), 1e-9);
	}

	@Test
	public void knotsGiveTheWindNameAndUnreadableTextGivesZero() {
		// '2' is no binary digit, so the text yields 0.
		assertEquals(0, new UnitValue(SiUnit.siZsBinaer).parseNumber("12"));

		Context context = RuntimeEnvironment.getApplication();
		UnitValue name = new UnitValue(SiUnit.siWsBezeichnung);
		name.formatWind(context, new UnitValue(SiUnit.siWsKnoten).getWindLabel(context, "70"));
		assertEquals("Orkan", name.getWindText());
	}
}
