/*
 * Opens and hosts the app's subpages inside this one activity. Each static opener builds an intent
 * aimed at this class, adds extras, picks a Screen and starts it in one of two ways: through
 * AbstractSubpageActivity with a login check, or for a result with a request code. When the base
 * class needs the page, it calls createSubpage with the screen index. That method rebuilds the
 * page from the same extras, so the extra keys written by the openers must match the keys read
 * there. onSubpageCreated then sets up the shared header and footer and routes their clicks to
 * onClick.
 */
package de.zentedor.zvplan.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ViewUtils;
import de.zentedor.zvplan.app.R;

import java.io.Serializable;

import app.util.ArrayUtils;
import app.util.StringUtils;

import app.prefs.WebContentType;

import app.calc.BaseSubpage;
import app.calc.DesigntypeListSubpage;
import app.calc.ImpressumPage;
import app.calc.LoginPage;
import app.calc.PipeCalcPage;
import app.calc.PipeCalcSubpage;
import app.calc.QrCameraPage;
import app.calc.QrScannerPage;
import app.calc.SimpleListPage;
import app.calc.ToolsListSubpage;
import app.calc.UnitCategoryPage;
import app.calc.UnitDetailPage;
import app.calc.WebViewSubpage;
import app.calc.ZetaCalcSubpage;
import app.calc.ZxingScanPage;

import app.ui.heatcheck.HcBasePage;
import app.ui.heatcheck.HcProjectsOvPage;
import app.ui.heatcheck.HcQuestionnaireFormPage;
import app.ui.heatcheck.HcQuestionnairePage;
import app.ui.heatcheck.HcSignaturePage;

import types.HeatingCheckType;
import types.PartyRole;

import app.questionnaire.QuestionnaireContent;

import app.designtype.SptDesignType;

import navigation.Screen;

import app.sync.LoginSession;

public final class UiSubpageActivity extends AbstractSubpageActivity<BaseSubpage> implements OnClickListener
{
	/**
	 * Pairs of design type and target screen, read only by findSubpageType, which matches on the
	 * first column by reference. Most pairs map a type to the screen of the same name, but
	 * sptDesignTypePipeTable leads to sptRohrleitungsrechner, which createSubpage builds as a
	 * PipeCalcPage rather than a DesigntypeListSubpage.
	 */
	private static final Object[][] typeMappings = new Object[][] {
		{SptDesignType.sptDesigntypeDiffdruck, Screen.sptDesigntypeDiffdruck},
		{SptDesignType.sptDesigntypeDurchfluss, Screen.sptDesigntypeDurchfluss},
		{SptDesignType.sptDesigntypeVentilauswahl, Screen.sptDesigntypeVentilauswahl},
		{SptDesignType.sptDesigntypeSrv, Screen.sptDesigntypeSrv},
		{SptDesignType.sptDesigntypeThermoVentil, Screen.sptDesigntypeThermoVentil},
		{SptDesignType.sptDesigntypeSchnellHlSh, Screen.sptDesigntypeSchnellHlSh},
		{SptDesignType.sptDesigntypeSchnellHlVe, Screen.sptDesigntypeSchnellHlVe},
		{SptDesignType.sptDesigntypeDurchflussThermo, Screen.sptDesigntypeDurchflussThermo},
		{SptDesignType.sptDesignTypePipeTable, Screen.sptRohrleitungsrechner},
		{SptDesignType.sptDesigntypeHkAuswahlVe, Screen.sptDesigntypeHkAuswahlVe},
		{SptDesignType.sptDesigntypeHkAuswahlSh, Screen.sptDesigntypeHkAuswahlSh}
	};

	public static void openUnitConverterDetail(Activity activity, Enum<?> item)
	{
		Intent intent = createSubpageIntent(activity);

		// Read back in createSubpage through getIntentHolder().getSerializable("item") and handed
		// to UnitDetailPage.
		BaseActivity.putSerializableExtra(intent, activity, "item", item);

		openSubpageChecked(activity, Screen.sptUnitConverterDetail, intent);
	}

	public static final void openWebPageWithType(Context context, String url, String title,
		WebContentType type)
	{
		Intent intent = createSubpageIntent(context);

		BaseActivity.putStringExtra(intent, context, "url", url);
		BaseActivity.putStringExtra(intent, context, "title", title);
		// Only the ordinal is stored; createSubpage turns it back with WebContentType.fromIndex,
		// so both sides depend on the declaration order of the enum constants.
		BaseActivity.putIntExtra(intent, context, "contentType", type.ordinal());

		openSubpageChecked(context, Screen.sptWebView, intent);
	}

	public static final void openWebPage(Activity activity, String url, String title)
	{
		// Same as openWebPageWithType with the content type fixed to webUrl.
		openWebPageWithType(activity, url, title, WebContentType.webUrl);
	}

	public static final void openZetarechner(Activity activity, int rohrIndex, double zetaPauschal)
	{
		Intent intent = createSubpageIntent(activity);

		BaseActivity.putIntExtra(intent, activity, "rohrindex", rohrIndex);
		BaseActivity.putDoubleExtra(intent, activity, "zetapauschal", zetaPauschal);

		// Started for a result under request code 45061 and without the login check used by
		// openSubpageChecked. If the extras are absent, createSubpage falls back to rohrindex -1
		// and zetapauschal 0.
		AbstractSubpageActivity.startSubpageForResult(activity, intent, Screen.sptZetarechner.ordinal(), 45061);
	}

	private static final Intent createSubpageIntent(Context context)
	{
		return BaseActivity.createIntent(context, UiSubpageActivity.class);
	}

	/**
	 * Scans the table in order and stops at the first row whose design type is the same object.
	 * For example, sptDesigntypeSrv stops at i = 3 and returns Screen.sptDesigntypeSrv. A type
	 * with no row leaves found false and yields null.
	 */
	private static final Screen findSubpageType(SptDesignType type)
	{
		boolean found = false;
		int i = 0;

		while (!found && i < typeMappings.length)
		{
			if (typeMappings[i][0] == type)
				found = true;
			else
				i++;
		}

		return found ? (Screen)typeMappings[i][1] : null;
	}

	// Screens that may only be opened after a login
	private static boolean isRestrictedType(Screen type)
	{
		// True only when ArrayUtils.contains reports the screen against Screen.FEATURED.
		if (ArrayUtils.contains(type, Screen.FEATURED))
			return true;

		return false;
	}

	public static final void openSubpage(Context context, Screen screen)
	{
		openSubpageChecked(context, screen, createSubpageIntent(context));
	}

	/**
	 * Central gate for non-result openers. A restricted screen without a logged-in LoginSession
	 * shows the dialog instead, and the prepared intent with its extras is dropped. Otherwise the
	 * screen travels as its index from Screen.toIndex.
	 */
	private static final void openSubpageChecked(Context context, Screen screen, Intent intent)
	{
		if (isRestrictedType(screen) && !LoginSession.getInstance(context).isLoggedIn())
			showRestrictedDialog(context);
		else
			AbstractSubpageActivity.startSubpage(context, intent, Screen.toIndex(screen));
	}

	/**
	 * Starts with a fresh intent and the request code derived from the screen. In this class only
	 * openQrLogin uses it.
	 */
	private static final void startSubpageForDefaultResult(Activity activity, Screen screen)
	{
		Intent intent = createSubpageIntent(activity);

		startSubpageWithIntent(activity, screen, intent);
	}

	private static final void startSubpageWithIntent(Activity activity, Screen screen, Intent intent)
	{
		AbstractSubpageActivity.startSubpageForResult(activity, intent, Screen.toIndex(screen), Screen.toCode(screen));
	}

	/**
	 * Like startSubpageWithIntent, but the caller chooses the request code, such as 45059, 45060
	 * or 45062 below.
	 */
	private static final void startScreenForResult(Activity activity, Screen screen, Intent intent, int requestCode)
	{
		AbstractSubpageActivity.startSubpageForResult(activity, intent, Screen.toIndex(screen), requestCode);
	}

	public static final void openDesignType(Activity activity, SptDesignType type)
	{
		// The result of findSubpageType is passed on unchecked, so an unmapped type reaches
		// openSubpage as null.
		openSubpage(activity, findSubpageType(type));
	}

	public static void openSubpageFromPage(AbstractSubpageActivity<?> activity, Screen screen, int result)
	{
		// A null screen is ignored, so nothing starts and no result comes back.
		if (screen != null)
		{
			Intent intent = createSubpageIntent(activity);

			startScreenForResult(activity, screen, intent, result);
		}
	}

	public static void openProjectOverview(AbstractSubpageActivity<?> activity)
	{
		openSubpageFromPage(activity, Screen.spthc2ProjectOv, 45059);
	}

	public static void openHc2Page(Activity activity, QuestionnaireContent content, String contentText)
	{
		if (content != null)
		{
			Intent intent = createSubpageIntent(activity);

			// The text is stored as a string, but createSubpage parses it with parseIntOrZero for
			// spthc2Page and spthc2Signature, so non-numeric text arrives there as 0.
			BaseActivity.putStringExtra(intent, activity, "content", contentText);
			// The stage in content picks the target screen; request code 45060 identifies the
			// result.
			startScreenForResult(activity, HcBasePage.typeForStage(content), intent, 45060);
		}
	}

	public static final void openHeatingCheck(Activity activity, HeatingCheckType type)
	{
		Intent intent = createSubpageIntent(activity);

		// Read back in createSubpage with default 0 and turned into a type by
		// HeatingCheckType.fromCode.
		BaseActivity.putIntExtra(intent, activity, "type", type.getCode());

		openSubpageChecked(activity, Screen.sptHeizungscheck, intent);
	}

	public static void openImpressum(Activity activity)
	{
		Intent intent = createSubpageIntent(activity);

		openSubpageChecked(activity, Screen.sptImpressum, intent);
	}

	public static final void openInfos(Activity activity)
	{
		openSubpage(activity, Screen.sptInfos);
	}

	public static final void openLogin(Context context)
	{
		openSubpage(context, Screen.sptLogin);
	}

	public static final void openQrLogin(Activity activity)
	{
		startSubpageForDefaultResult(activity, Screen.sptQrLogin);
	}

	public static void openQrScanner(Context context)
	{
		openSubpage(context, Screen.sptQrScanner);
	}

	public static final void showRestrictedDialog(final Context context)
	{
		final Dialog dialog = new Dialog(context);

		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.lay_restricted_dialog);

		TextView tvHeader = (TextView)dialog.findViewById(R.id.tvHeader);
		TextView tvText = (TextView)dialog.findViewById(R.id.tvText);
		Button btnOk = (Button)dialog.findViewById(R.id.btnButton1);
		Button btnCancel = (Button)dialog.findViewById(R.id.btnButton2);

		// Labels are set in code from string resources; getStringOrEmptyById is used for each of
		// the four texts.
		tvHeader.setText(StringUtils.getStringOrEmptyById(context, R.string.hinweis));
		tvText.setText(StringUtils.getStringOrEmptyById(context, R.string.programmteil_restricted));
		btnOk.setText(StringUtils.getStringOrEmptyById(context, R.string.zum_login));
		btnCancel.setText(StringUtils.getStringOrEmptyById(context, R.string.abbrechen));

		btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is closed before the login screen opens. Login itself goes through
				// openSubpage, so the same context is used.
				dialog.dismiss();

				openLogin(context);
			}
		});

		dialog.show();
	}

	public static final void openRohrleitungsTeilstrecken(Activity activity)
	{
		Intent intent = createSubpageIntent(activity);

		// Started for a result under request code 45062 without extras and without the login
		// check.
		startScreenForResult(activity, Screen.sptRohrleitungsTeilstrecken, intent, 45062);
	}

	public static final void openSchnellheizlast(Activity activity)
	{
		openSubpage(activity, Screen.sptSchnellheizlast);
	}

	public static final void openTools(Activity activity)
	{
		openSubpage(activity, Screen.sptTools);
	}


	/**
	 * View references set in onSubpageCreated and null until then; onClick compares clicked views
	 * against these by identity.
	 */
	private View headerBackView;
	private ImageView headerBackImage;
	private TextView headerTitle;
	private View footerForwardView;
	private TextView footerForwardText;

	@Override
	protected final int getContentBackgroundColor()
	{
		return ViewUtils.getColor(this, R.color.clr_zvplan_white);
	}

	@Override
	protected final int getFooterLayoutId()
	{
		return R.layout.lay_footer;
	}

	@Override
	protected final int getHeaderLayoutId()
	{
		return R.layout.lay_header;
	}

	@Override
	protected final int getLeftLayoutId()
	{
		return 0;
	}

	@Override
	protected final int getRightLayoutId()
	{
		return 0;
	}

	/**
	 * Empty on purpose here; all header and footer wiring happens in onSubpageCreated, where the
	 * current subpage is known.
	 */
	@Override
	protected final void setupViews()
	{

	}

	@Override
	protected final void onSubpageShown(View headerLayout, View footerLayout, View leftLayout,
		View rightLayout, BaseSubpage currentSubpage)
	{

	}

	@Override
	protected final void onSubpageCreated(View headerLayout, View footerLayout,
		View leftLayout, View rightLayout, BaseSubpage currentSubpage)
	{
		// Each layout may be null, so header and footer are handled separately and only when
		// present.
		if (headerLayout != null)
		{
			headerBackView = headerLayout.findViewById(R.id.rlSubpageHeaderBack);
			headerBackImage = (ImageView)headerLayout.findViewById(R.id.ivSubpageHeaderBackImg);
			headerBackImage.setColorFilter(ViewUtils.getColor(this, R.color.clr_company));
			headerTitle = (TextView)headerLayout.findViewById(R.id.tvSubpageHeaderTitle);

			// Long titles are cut with StringUtils.truncate to a limit of 21 characters before
			// display.
			headerTitle.setText(StringUtils.truncate(currentSubpage.getTitle(), 21, true));

			ViewUtils.setClickListener(this, headerBackView);
			ViewUtils.setVisibleOrGone(headerBackView, true);
		}

		if (footerLayout != null)
		{
			// Visibility is set on the footer's parent, so pages that are not dismissible hide the
			// whole footer area.
			View footer = (View)footerLayout.getParent();
			boolean dismissible = currentSubpage.isDismissible();

			ViewUtils.setVisibleOrGone(footer, dismissible);

			footerForwardView = footerLayout.findViewById(R.id.rlSubpageFooterForward);
			footerForwardText = (TextView)footerLayout.findViewById(R.id.tvSubpageFooterForward);

			// A getOkText of 0 means the page names no label, so the generic R.string.weiter text
			// is shown.
			footerForwardText.setText(currentSubpage.getOkText() != 0
				? currentSubpage.getOkText()
				: R.string.weiter);
			ViewUtils.setClickListener(this, footerForwardView);

			// The forward button may stay hidden inside a visible footer when the page has no
			// confirm button.
			ViewUtils.setVisibleOrGone(footerForwardView, currentSubpage.hasConfirmButton());
		}
	}

	@Override
	protected final BaseSubpage createSubpage(int subpageIndex, Object prevSubpage)
	{
		// The index comes from Screen.toIndex in the openers, and each case reads the extras its
		// opener wrote.
		Screen subpageType = Screen.fromIndex(subpageIndex);

		switch (subpageType)
		{
			case sptInfos:
				return new SimpleListPage(this);
			case sptImpressum:
				return new ImpressumPage(this);
			case sptQrLogin:
				return new QrCameraPage(this);
			case sptQrHistory:
				// No opener in this class writes "qrCam", so this page gets the default true
				// unless another caller sets it.
				return new QrScannerPage(this, getBooleanExtra("qrCam", true));
			case sptQrScanner:
				return new ZxingScanPage(this);
			case sptDesigntypeDiffdruck:
			case sptDesigntypeDurchfluss:
			case sptDesigntypeVentilauswahl:
			case sptDesigntypeSrv:
			case sptDesigntypeThermoVentil:
			case sptDesigntypeSchnellHlSh:
			case sptDesigntypeSchnellHlVe:
			case sptDesigntypeHkAuswahlVe:
			case sptDesigntypeHkAuswahlSh:
			case sptDesigntypeDurchflussThermo:
				return new DesigntypeListSubpage(this, subpageType);
			// Both screens build the same form page from the "type" code; with no extra, code 0 is
			// used.
			case sptHeizungscheck:
			case spthc2Questionnaire:
				HeatingCheckType type = HeatingCheckType.fromCode(getIntExtra("type", 0));
				return new HcQuestionnaireFormPage(this, type);
			case spthc2Page:
				int content = StringUtils.parseIntOrZero(getStringExtra("content", ""));
				return new HcQuestionnairePage(this, content);
			case spthc2ProjectOv:
				return new HcProjectsOvPage(this);
			case spthc2Signature:
				// The same "content" extra serves as a party role code here; for example, "2"
				// parses to 2 and goes to PartyRole.fromCode.
				content = StringUtils.parseIntOrZero(getStringExtra("content", ""));
				PartyRole role = PartyRole.fromCode(content);
				return new HcSignaturePage(this, role);
			case sptTools:
				return new ToolsListSubpage(this);
			case sptLogin:
				return new LoginPage(this);
			case sptRohrleitungsrechner:
				return new PipeCalcPage(this);
			case sptRohrleitungsTeilstrecken:
				return new PipeCalcSubpage(this);
			case sptSchnellheizlast:
				// sptSchnellheizlast shows the design type list preset to
				// sptDesigntypeSchnellHlSh.
				return new DesigntypeListSubpage(this, Screen.sptDesigntypeSchnellHlSh);
			case sptUnitConverterDetail:
				Serializable item = getIntentHolder().getSerializable("item");
				return new UnitDetailPage(this, item);
			case sptUnitConverterList:
				return new UnitCategoryPage(this);
			case sptZetarechner:
				double zetaPauschal = getDoubleExtra("zetapauschal", 0);
				int rohrIndex = getIntExtra("rohrindex", -1);
				return new ZetaCalcSubpage(this, rohrIndex, zetaPauschal);
			case sptWebView:
				WebContentType type2 = WebContentType.fromIndex(getIntExtra("contentType", 0));
				return new WebViewSubpage(this, getStringExtra("url", null), getStringExtra("title", null), type2);
			default:
				// Any screen without a case, for example sptUnitConverterList is handled but
				// others may not be, yields null.
				return null;
		}
	}

	/**
	 * Safe to call off the UI thread because the update is posted with runOnUiThread. It does
	 * nothing until onSubpageCreated has found a header.
	 */
	public final void setHeaderTitle(final String title)
	{
		if (headerTitle != null)
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					headerTitle.setText(title);
				}
			});
	}

	@Override
	public final void onClick(View v)
	{
		// The back area acts like the system back key; the forward area hands confirmation to the
		// current subpage.
		if (v == headerBackView)
			onBackPressed();
		else if (v == footerForwardView)
			getCurrentSubpage().onConfirm();
	}
}
