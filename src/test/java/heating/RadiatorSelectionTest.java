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
import app.designtype.RadiatorType;
import app.units.HeatingCalculator;
import ui.map.layers.LayerState;

@RunWith(RobolectricTestRunner.class)
public class RadiatorSelectionTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private HeatingCalculator load1334W() {
		HeatingCalculator hc = new HeatingCalculator(context);
		hc.setDesignType(AlarmType.alaNaeherungsverfahren);
		hc.setK(70.0);
		hc.setL(55.0);
		hc.setJ(1334.0);
		hc.setSchedule(RadiatorType.rtSolid);
		return hc;
	}

	@Test
	public void wheelPicksPanelRadiatorWithNormOutputReturnAndFlow() {
		HeatingCalculator hc = load1334W();
		LayerState wheel = new LayerState().load(context, RadiatorType.rtSolid, hc);
		wheel.onAttach(context);
		wheel.applyTo(context, hc);
		// type 22, 600 high: 1000 long is the first length that keeps 10 K spread
		assertEquals("22-600-1000", hc.getDescription());
		// 2070 W at 90/70/20 give 1334 W at 70 °C supply with a return of about 55.7 °C
		assertEquals(55.7, hc.getActiveS(), 0.3);
		// norm output 75/65/20: 2070 * (49.83 / 59.44)^1.3 = 1647 W
		assertEquals(1647.0, hc.getO(), 10.0);
		// 1334 W * 3.6 / (4.19 kJ/kgK * 14.2 K * 0.982 kg/l) = 82 l/h
		assertEquals(82.2, hc.calcMaxPower(context), 0.5);
		assertTrue(hc.hasSufficientS());
	}

	@Test
	public void undersizedRadiatorIsDropped() {
		HeatingCalculator hc = load1334W();
		hc.setSelection(context, "11", "300", "400", 0.0, 0.0, 0.0);
		assertFalse(hc.hasEnoughMargin());
		hc.onInputChanged(null);
		assertFalse(hc.isActive());
		assertEquals("-", hc.getDescription());
	}
}
