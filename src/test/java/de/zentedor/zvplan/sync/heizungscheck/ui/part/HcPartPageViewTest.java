/*
 * Tests of HcPartPageView against a project taken from ProjectManagers.fresh before each test.
 * Most tests build the view directly on a plain activity with show. The first test goes through
 * UiSubpageActivity and the footer button to reach the next page. Rows are found by their caption
 * and the climb to the enclosing HcElemView, and answers are typed and committed with the IME done
 * action. The tests then read the project's questions or other rows to check scoring, conditional
 * rows, derived values, saved addresses and collected advice.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.dialog.Project;
import app.dialog.ProjectManagers;
import app.protocol.ProtocolConstants;
import app.questionnaire.QuestionnaireContent;
import app.util2.PreferencesUtils;

import de.zentedor.tools.ui.CsEditText;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.Subpages;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import de.zentedor.zvplan.sync.heizungscheck.ui.elem.controls.HcElemView;

import navigation.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HcPartPageViewTest {
	private Activity activity;
	private Project project;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		project = ProjectManagers.fresh(activity).getActiveProject();
	}

	private HcPartPageView show(int pageType) {
		// The view gets no AttributeSet and the model page with the given id. Setting it as the
		// content view attaches it to the window, replacing any page shown before.
		HcPartPageView view = new HcPartPageView(activity, null);
		view.setModel(project.findPageById(pageType), true);
		activity.setContentView(view);
		return view;
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		// Since && binds tighter than ||, a view matches when it has the wanted type and either no
		// text is asked for or it is a TextView with exactly that text.
		if (type.isInstance(view) && (text == null || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		// The search is depth-first over children in order, so the first match in layout order
		// wins, and null comes back when nothing matches.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View row(View page, String caption) {
		View view = find(page, TextView.class, caption);
		// If the caption is not found, view is null and the getParent call throws a
		// NullPointerException.
		while (!(view instanceof HcElemView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static void type(View page, String caption, String value) {
		CsEditText edit = find(row(page, caption), CsEditText.class, null);
		// The done action commits the text, and the tests read the project after typing, so they
		// rely on this step.
		edit.setText(value);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void answeredPageLeadsToTheNextPage() throws Exception {
		UiSubpageActivity.openHc2Page(activity, QuestionnaireContent.stPage, "0");
		UiSubpageActivity host = Subpages.follow(activity, Screen.spthc2Page);
		HcPartPageView page = (HcPartPageView) host.findViewById(R.id.hcQuestionnaireView);
		// RadioGroup.check takes a view id, so 0 here and the 0, 1 and 2 below pick the radio
		// button with that id.
		find(row(page, "Art des Wärmeerzeugers 1 (Bewertung)"), RadioGroup.class, null).check(0);
		type(page, "Alter des Wärmeerzeugers", "8");
		// 10 of 127 points is 7.87 percent, shown rounded as 8%.
		assertEquals("Punkte: 10/127 (8%)", ((TextView) page.findViewById(res.AppIds.footer_left)).getText().toString());

		// The footer's right button starts the next page, which Subpages.follow then builds as a
		// new host.
		page.findViewById(res.AppIds.footer_right).performClick();

		UiSubpageActivity next = Subpages.follow(host, Screen.spthc2Page);
		assertEquals("Abgasverlust Wärmeerzeuger 1", ((HcPartPageView) next.findViewById(R.id.hcQuestionnaireView)).getHeadline());
	}

	@Test
	public void conditionShowsOnlyTheHeatLoadOfTheChosenMethod() {
		HcPartPageView page = show(14);
		RadioGroup method = find(row(page, "Ermittlung der Heizlast"), RadioGroup.class, null);

		method.check(2);
		assertEquals(View.GONE, row(page, "Heizlast (Berechnung)").getVisibility());
		assertEquals(View.VISIBLE, row(page, "Heizlast (Verbrauch)").getVisibility());
		method.check(0);
		assertEquals(View.VISIBLE, row(page, "Heizlast (Berechnung)").getVisibility());
		assertEquals(View.GONE, row(page, "Heizlast (Verbrauch)").getVisibility());
	}

	@Test
	public void buildingYearAndAreaEstimateTheHeatLoad() {
		HcPartPageView page = show(14);
		// Choosing id 1 shows the estimate row, which is filled from the building year and the
		// heated area typed below.
		find(row(page, "Ermittlung der Heizlast"), RadioGroup.class, null).check(1);
		type(page, "Baujahr des Gebäudes", "1990");
		type(page, "Beheizte Wohnfläche", "200");

		// period 1984-1994: 99 W/m² at 100 m², 90 W/m² at 500 m² gives 96.75 W/m² × 200 m²
		assertEquals("1984 bis 1994", project.getQuestion(ProtocolConstants.BUILDING_PERIOD).getDisplayValue());
		// 96.75 W/m² × 200 m² is 19350 W, which the question holds and the row shows as 19.
		assertEquals(19, project.getQuestion(ProtocolConstants.HEAT_LOAD_1).getValue());
		assertEquals("19", find(row(page, "Heizlast (Abschätzung)"), CsEditText.class, null).getText().toString());
	}

	@Test
	public void addressIsSavedForLaterUse() {
		HcPartPageView page = show(12);
		View customer = row(page, "Kunde (Name, Straße, PLZ Ort)");
		CsEditText name = find(customer, CsEditText.class, null);
		name.setText("Hans Muster");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);

		// The search image opens a dialog, and its add action stores the project's address
		// question in the default preferences under addresses.
		customer.findViewById(app.res.AppIds.search_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(res.R.id.action_add).performClick();

		assertTrue(PreferencesUtils.getDefaultPrefs(activity).getStringSet("addresses", null).contains(project.getQuestion(ProtocolConstants.ADDRESS).getDisplayValue()));
	}

	@Test
	public void adviceOfScoredPagesIsCollectedIntoTheRemarks() {
		// Both pages share one project, so the answers on the first page are what the summary page
		// collects from.
		HcPartPageView age = show(0);
		find(row(age, "Art des Wärmeerzeugers 1 (Bewertung)"), RadioGroup.class, null).check(0);
		type(age, "Alter des Wärmeerzeugers", "20");

		HcPartPageView summary = show(37);
		find(row(summary, "Empfehlungen übernehmen"), TextView.class, "Empfehlungen übernehmen").performClick();

		// The advice is stored with a trailing newline. The second heat generator had no answers,
		// so its advice stays empty.
		assertEquals("Empfehlung: Wartung oder Instandsetzung.\n", project.getQuestion(ProtocolConstants.ADVICE_1).getValue());
		assertEquals("", project.getQuestion(ProtocolConstants.ADVICE_2).getValue());
		assertEquals("Empfehlung: Wartung oder Instandsetzung.\n", find(row(summary, "Bemerkungen Wärmeerzeugung"), CsEditText.class, null).getText().toString());
	}
}
