package app.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.pipe.IndexHolder;
import app.pipe.PipeRegistry;
import app.pipe.PipeResult;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.Subpages;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import navigation.Screen;

@RunWith(RobolectricTestRunner.class)
public class PipeCalcPageTest {

	private UiSubpageActivity host;

	private String text(int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	private void enter(int id, String value) {
		EditText field = host.findViewById(id);
		field.setText(value);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void calculationIsShownStoredAsSectionAndMailed() throws Exception {
		PipeRegistry.pipes.clear();
		IndexHolder.getInstance().setIndex(0);
		host = Subpages.open(Screen.sptRohrleitungsrechner);

		((EditText) host.findViewById(R.id.etTemperaturenVorlauf)).setText("70");
		((EditText) host.findViewById(R.id.etTemperaturenRuecklauf)).setText("50");
		((EditText) host.findViewById(R.id.etRohrlaenge)).setText("10");
		((EditText) host.findViewById(R.id.etKvWert)).setText("2.5");
		((Spinner) host.findViewById(R.id.spRohr)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		enter(R.id.etZeta, "2");
		enter(R.id.etLeistung, "5000");

		// Kupferrohr 18x1 (d = 16 mm); water at 70/50 °C from the tables: rho = 982.85 kg/m³,
		// cp = 4.1855 kJ/kgK, nu = 0.48e-6 m²/s.
		// Q = 5000 W / (1.16264 Wh/kgK · 20 K · 982.85 kg/m³) = 0.2188 m³/h
		assertEquals("0.219", text(R.id.etVolumenstrom).replace(',', '.'));
		// v = Q / 3600 / (π · 0.016² / 4) = 0.3023 m/s
		assertEquals("0.30", text(R.id.tvDruchflussgeschwWert).replace(',', '.'));
		// Re = v·d/nu = 10075 (smooth), Blasius λ = 0.3164·Re^-0.25 = 0.03158,
		// Darcy-Weisbach Δp = λ·L/d·ρ·v²/2 = 886.2 Pa = 8.862 mbar, R = 0.886 mbar/m
		assertEquals("8.86", text(R.id.tvRohrdpWert).replace(',', '.'));
		assertEquals("0.89", text(R.id.tvRwertWert).replace(',', '.'));
		// zeta: 2 · ρ·v²/2 = 0.898 mbar; kv: (Q/kv)² bar · ρ/1000 = 7.527 mbar
		assertEquals("0.90", text(R.id.tvZetadpWert).replace(',', '.'));
		assertEquals("7.53", text(R.id.tvKvwertdpWert).replace(',', '.'));
		assertEquals("17.29", text(R.id.tvDifferenzdruckWert).replace(',', '.'));
		// pipe volume π·(0.16 dm)²/4 · 100 dm = 2.011 l
		assertEquals("2.01", text(R.id.tvRohrvolumenWert).replace(',', '.'));

		PipeResult section = PipeRegistry.getPipe(0);
		assertEquals(70, section.getSupplyTemp(), 0);
		assertEquals(5000, section.getPower(), 0);
		assertEquals(1, section.getSelectedIndex());
		assertEquals(0.30226, section.getFlowVelocity(), 1e-4);
		assertEquals(17.287, section.getTotalPressure(), 0.01);
		assertEquals("Kupferrohr 18x1", section.getUnitText());

		host.findViewById(R.id.btnEmail).performClick();
		Intent mail = shadowOf(host).getNextStartedActivity();
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Kupferrohr 18x1"));
		assertTrue(body, body.contains("5000"));
		assertTrue(body, body.contains(text(R.id.tvRohrdpWert) + " mbar"));
		assertTrue(body, body.contains(text(R.id.tvDifferenzdruckWert) + " mbar"));
		// a pipe name with decimals goes out whole
		((Spinner) host.findViewById(R.id.spRohr)).setSelection(8);
		shadowOf(Looper.getMainLooper()).idle();
		// the new pipe's pressures are those of the zeta it puts in the field
		String zetaDrop = text(R.id.tvZetadpWert);
		enter(R.id.etLeistung, "5000");
		assertEquals(zetaDrop, text(R.id.tvZetadpWert));
		host.findViewById(R.id.btnEmail).performClick();
		body = shadowOf(host).getNextStartedActivity().getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Stahlrohr 22x1.5"));

		host.findViewById(R.id.btnAdd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, PipeRegistry.getPipes().size());
		assertEquals(70, PipeRegistry.getPipe(1).getSupplyTemp(), 0);
		assertEquals(1, PipeRegistry.getPipe(1).getStage());
	}

	@Test
	public void viscosityComesFromTheNearestTableRowAndEqualTemperaturesCarryNoFlow() throws Exception {
		PipeRegistry.pipes.clear();
		IndexHolder.getInstance().setIndex(0);
		host = Subpages.open(Screen.sptRohrleitungsrechner);
		((EditText) host.findViewById(R.id.etTemperaturenVorlauf)).setText("41");
		((EditText) host.findViewById(R.id.etTemperaturenRuecklauf)).setText("21");
		((EditText) host.findViewById(R.id.etRohrlaenge)).setText("10");
		((Spinner) host.findViewById(R.id.spRohr)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		enter(R.id.etLeistung, "5000");
		// nu from the 40 and 20 °C rows: (0.656 + 1.00) / 2 = 0.828e-6 m²/s; rho = 995.3, Q = 0.2163 m³/h,
		// v = 0.2989 m/s, Re = 5775, Blasius λ = 0.03630, Δp = λ·L/d·ρ·v²/2 = 10.08 mbar
		assertEquals("10.08", text(R.id.tvRohrdpWert).replace(',', '.'));
		assertEquals("1.01", text(R.id.tvRwertWert).replace(',', '.'));

		// a typed flow gives the power in W in every locale, and the pressures of that power
		Locale saved = Locale.getDefault();
		Locale.setDefault(new Locale("nb", "NO"));
		try {
			enter(R.id.etVolumenstrom, "0,216");
		} finally {
			Locale.setDefault(saved);
		}
		// Q = 0.216 of 0.2163 m³/h: 4993 W, Δp = 10.08 · (0.216 / 0.2163)^1.75 mbar
		assertEquals(4993, Double.parseDouble(text(R.id.etLeistung).replace(',', '.')), 5);
		assertEquals("10.06", text(R.id.tvRohrdpWert).replace(',', '.'));

		// supply equal to return: no spread, so no flow and no pressure drop
		((EditText) host.findViewById(R.id.etTemperaturenRuecklauf)).setText("41");
		enter(R.id.etLeistung, "5000");
		assertEquals("0.00", text(R.id.tvDruchflussgeschwWert).replace(',', '.'));
		assertEquals("0.00", text(R.id.tvDifferenzdruckWert).replace(',', '.'));
	}
}
