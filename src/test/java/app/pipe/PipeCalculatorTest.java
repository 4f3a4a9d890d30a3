package app.pipe;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.StringUtils;
import de.zentedor.tools.ui.CsEditText;

@RunWith(RobolectricTestRunner.class)
public class PipeCalculatorTest {

	private Activity activity;
	private EditText supply, ret, power, flow, length, kv;
	private CsEditText zeta;

	private EditText field(String text) {
		EditText field = new EditText(activity);
		field.setText(text);
		return field;
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PipeCalculator.loadPipes(activity);
		supply = field("70");
		ret = field("50");
		power = field("5000");
		flow = field("");
		length = field("10");
		kv = field("2.5");
		zeta = new CsEditText(activity);
		zeta.setText("2");
	}

	private void calculateCopper18() {
		PipeCalculator.setSelectedIndex(1);
		PipeCalculator.recalculateByDiameter(supply, ret, power, flow, zeta, length, kv, activity, 1, true);
	}

	@Test
	public void powerAndTemperaturesGiveFlowVelocityAndPressureDrops() {
		calculateCopper18();
		assertEquals("Kupferrohr 18x1", PipeCalculator.getPipes().get(1).getName());
		// Water at 70/50 °C from the tables: rho = 982.85 kg/m³, cp = 4.1855 kJ/kgK, nu = 0.48e-6 m²/s.
		// Q = 5000 W / (1.16264 Wh/kgK · 20 K · 982.85 kg/m³) = 0.2188 m³/h
		assertEquals(0.219, StringUtils.parseDouble(flow.getText().toString()), 1e-9);
		// v = Q / 3600 / (π · 0.016² / 4) = 0.3023 m/s
		assertEquals(0.30226, PipeCalculator.getSpeed(), 1e-4);
		// Re = v·d/nu = 10075 (smooth), Blasius λ = 0.3164·Re^-0.25 = 0.03158,
		// Darcy-Weisbach Δp = λ·L/d·ρ·v²/2 = 886.2 Pa = 8.862 mbar, R = 0.886 mbar/m
		assertEquals(8.862, PipeCalculator.getPressureOffset(), 0.005);
		assertEquals(0.8862, PipeCalculator.getSectionDensity(), 0.0005);
		// zeta: 2 · ρ·v²/2 = 0.898 mbar; kv: (Q/kv)² bar · ρ/1000 = 7.527 mbar
		assertEquals(0.898, PipeCalculator.getFriction(), 0.001);
		assertEquals(7.527, PipeCalculator.getFlowRate(), 0.005);
		assertEquals(8.862 + 0.898 + 7.527, PipeCalculator.getTotal(), 0.01);
		// pipe volume π·(0.16 dm)²/4 · 100 dm = 2.011 l
		assertEquals(2.011, PipeCalculator.getHeatAmount(), 0.001);
	}

	@Test
	public void zeroPowerGivesNoFlowAndNoPressureDrop() {
		power.setText("0");
		calculateCopper18();
		assertEquals(0, StringUtils.parseDouble(flow.getText().toString()), 0);
		assertEquals(0, PipeCalculator.getSpeed(), 0);
		assertEquals(0, PipeCalculator.getPressureOffset(), 0);
		assertEquals(0, PipeCalculator.getTotal(), 0);
	}
}
