/*
 * Tests the heating check questionnaire: its page list and score footer, the score arithmetic for
 * set answers, and the signature pages opened from the footer. setUp builds a plain activity and
 * replaces the shared ProjectManager with a new instance for it. The form tests open the
 * questionnaire from that activity and follow the started intent to the hosting subpage activity.
 * The signature test draws on the pad and confirms, then hands the result back to the form by
 * hand. It checks the ticked checkbox, the stored file and the redrawn stroke.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;

import app.form2.BooleanField;
import app.form2.DoubleField;
import app.form2.RadioField;
import app.protocol.ProtocolConstants;
import app.sync.LoginSession;
import app.util2.FileUtils;
import app.util2.ParcelableStatus;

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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class HeatingCheckFormTest {
	/**
	 * Both are rebuilt before every test, so no test sees another's manager.
	 */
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
		// Row 0 is the project header; the active project has no name yet.
		assertEquals("Projekt: Unbenanntes Projekt", ((TextView) list.getAdapter().getView(0, null, list).findViewById(res.AppIds.project_info_text)).getText().toString());
		// With no answers the form shows 0 of 72 points. This differs from the maximum of 139 that
		// scoreOfKnownAnswers reaches once its answers are set.
		assertEquals("Punkte: 0/72 (0%)", ((TextView) form.findViewById(res.AppIds.footer_left)).getText().toString());
		assertEquals("A", ((TextView) form.findViewById(res.AppIds.footer_middle)).getText().toString());

		// Clicking list row 3 opens that page as a new subpage; its view's headline names the
		// section.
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
		// 30 of 139 points, about 22 %, gives grade C.
		assertEquals("C", score.gradeLetter());
	}

	/** Opens the signature page from the form's footer button and waits until it shows. */
	private static UiSubpageActivity openSignature(UiSubpageActivity form, int button) throws Exception {
		form.findViewById(button).performClick();
		return Subpages.follow(form, Screen.spthc2Signature);
	}

	/**
	 * Native graphics mode is needed so the drawn window can be read back pixel by pixel.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void footerSignaturesAreSavedEncryptedTickedAndShownAgain() throws Exception {
		LoginSession.getInstance(activity).login("A", "4711", "Heizungsbau Muster");
		UiSubpageActivity.openHeatingCheck(activity, HeatingCheckType.qtHeizungscheck);
		UiSubpageActivity form = Subpages.follow(activity, Screen.sptHeizungscheck);
		Project project = manager.getActiveProject();
		// Each pair holds a footer button and the checkbox it should tick. files holds the
		// matching signature file of the project in the same order, customer first.
		int[][] parties = {{res.AppIds.btnCustomer, res.AppIds.chkCustomer}, {res.AppIds.btnCraftsman, res.AppIds.chkCraftsman}};
		ParcelableStatus[] files = {project.getCustomerSignature(), project.getCheckerSignature()};
		for (int i = 0; i < 2; i++) {
			UiSubpageActivity page = openSignature(form, parties[i][0]);
			View pad = page.findViewById(res.AppIds.signatureView);
			// A down, move, up stroke from (20,20) through (150,60) to (250,30); the point
			// (150,60) is checked for black further down.
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 60, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 30, 0));
			page.findViewById(res.AppIds.btnOk).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
			// The page's result is passed to the form by hand with receiveResult, using the page's
			// own intent. The looper is then idled so the form can tick the checkbox.
			shadowOf(form).receiveResult(page.getIntent(), Activity.RESULT_OK, shadowOf(page).getResultIntent());
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(((CheckBox) form.findViewById(parties[i][1])).isChecked());

			// A plain PNG file has the letters PNG at bytes 1 to 3, so their absence shows that
			// the saved signature is not stored as a plain PNG.
			byte[] saved = Files.readAllBytes(FileUtils.fileOf(form, files[i], true).toPath());
			assertFalse(saved[1] == 'P' && saved[2] == 'N' && saved[3] == 'G');
			// the window of the reopened page shows the stroke where it was drawn
			View window = openSignature(form, parties[i][0]).getWindow().getDecorView();
			// Draws the whole window of the reopened page into a bitmap of the same size.
			Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(screen));
			int[] at = new int[2];
			// The offset comes from the pad of the earlier page and is applied to the new window's
			// bitmap. The stroke point (150,60) is then expected in opaque black.
			pad.getLocationInWindow(at);
			assertEquals(0xFF000000, screen.getPixel(at[0] + 150, at[1] + 60));
		}
	}
}
