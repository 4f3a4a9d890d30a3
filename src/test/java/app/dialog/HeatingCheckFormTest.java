package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import app.form2.BooleanField;
import app.form2.DoubleField;
import app.form2.RadioField;
import app.protocol.ProtocolConstants;

import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.Subpages;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import de.zentedor.zvplan.sync.heizungscheck.ui.part.HcPartPageView;

import navigation.Screen;

import types.HeatingCheckType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeatingCheckFormTest {
	private Activity activity;
	private ProjectManager manager;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = ProjectManagers.fresh(activity);
	}

	@Test
	public void formListsPagesWithScoreAndOpensAPage() throws Exception {
		UiSubpageActivity.openHeatingCheck(activity, HeatingCheckType.qtHeizungscheck);
		UiSubpageActivity form = Subpages.follow(activity, Screen.sptHeizungscheck);

		ListView list = (ListView) form.findViewById(res.AppIds.lstQuestions);
		// project header + 20 pages (pages for one heat generator kind or the second heat generator are hidden) + footer
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("Projekt: Unbenanntes Projekt", ((TextView) list.getAdapter().getView(0, null, list).findViewById(res.AppIds.project_info_text)).getText().toString());
		assertEquals("Punkte: 0/72 (0%)", ((TextView) form.findViewById(res.AppIds.footer_left)).getText().toString());
		assertEquals("A", ((TextView) form.findViewById(res.AppIds.footer_middle)).getText().toString());

		list.getAdapter().getView(3, null, list).performClick();
		UiSubpageActivity page = Subpages.follow(form, Screen.spthc2Page);
		assertEquals("Gebäude und Heizlast", ((HcPartPageView) page.findViewById(R.id.hcQuestionnaireView)).getHeadline());
	}

	@Test
	public void scoreOfKnownAnswers() {
		Project project = manager.getActiveProject();
		((RadioField) project.getQuestion(ProtocolConstants.guidW)).selectOption(0);
		((DoubleField) project.getQuestion(ProtocolConstants.guidLCap)).setValue(20.0);
		((RadioField) project.getQuestion(ProtocolConstants.guidF0)).selectOption(0);
		((DoubleField) project.getQuestion(ProtocolConstants.guidG0)).setValue(5.0);
		((RadioField) project.getQuestion(ProtocolConstants.guidB2)).selectOption(1);
		((BooleanField) project.getQuestion(ProtocolConstants.guidE2)).setValue(true);

		ScoreCalculator score = manager.getQuestionnaire();
		// age 15 + flue gas loss 5 + hot water with pilot flame 10; maximum 50 + 49 + 10 + 15 + 15
		assertEquals(30, score.totalScore());
		assertEquals(139, score.maxScore());
		assertEquals("C", score.gradeLetter());
	}
}
