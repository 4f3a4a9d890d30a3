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
	public void wheelPicksFirstPanelRadiatorThatKeepsTheSpread() {
		HeatingCalculator hc = load1334W();
		LayerState wheel = new LayerState().load(context, RadiatorType.rtSolid, hc);
		wheel.onAttach(context);
		wheel.applyTo(context, hc);
		// type 22, 600 high: 800 long is the first length that keeps 10 K spread
		assertEquals("22-600-800", hc.getDescription());
		assertTrue(hc.hasSufficientS());
	}

	@Test
	public void chosenRadiatorGivesReturnFlowAndItsNormOutput() {
		HeatingCalculator hc = new HeatingCalculator(context);
		hc.setM(context, 22);
		hc.setDesignType(AlarmType.alaNaeherungsverfahren);
		hc.setK(75.0);
		hc.setL(60.0);
		hc.setJ(1039.0);
		hc.setSchedule(RadiatorType.rtSolid);
		hc.setSelection(context, "22", "600", "800", 0.0, 0.0, 0.0);
		// 1656 W at 75/65/20 (2094 W at 90/70/20): Q = Qn * (LMTD / 49.83)^n gives 1039 W at 75 °C
		// supply and 22 °C room with a return of about 43.4 °C
		assertEquals(43.4, hc.getActiveS(), 0.3);
		// 1039 W * 3.6 / (4.19 kJ/kgK * 31.7 K * 0.975 kg/l) = 28.6 l/h
		assertEquals(28.6, hc.calcMaxPower(context), 0.5);
		// the norm output needed for this load at these temperatures is the radiator's own
		assertEquals(1656.0, hc.getO(), 10.0);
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
