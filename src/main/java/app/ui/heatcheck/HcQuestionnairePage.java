/*
 * Subpage showing one page of the active project, chosen by pageId. The model is loaded on the
 * primary action, and wheel results of any tag go back to the page view. Result code 45061 is set
 * when the user goes back or the page closes itself, and is passed on when a child page returns
 * it, so a chain of pages closes together. It also opens an HTML info page read from a raw
 * resource and starts a location request whose address result is shown in the page view.
 */
package app.ui.heatcheck;

import android.content.Intent;
import android.view.View;

import app.dialog.Project;
import app.dialog.ProjectManager;
import app.picker.PickerBase;
import app.prefs.WebContentType;
import app.questionnaire.QuestionnaireContent;
import app.util2.FileUtils;
import support.AddressInfo;
import app.util2.StreamUtils;

import de.zentedor.tools.gps.ui.CsGpsDlgActivity;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import de.zentedor.zvplan.sync.heizungscheck.ui.part.HcPartPageView;

public final class HcQuestionnairePage extends HcBasePage
{
	private int pageId;
	private HcPartPageView pageView = null;

	public HcQuestionnairePage(final AbstractSubpageActivity<?> page,
		final int pageId)
	{
		super(page);
		this.pageId = pageId;
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.lay_hc_page;
	}

	@Override
	protected final void initViews()
	{
		pageView = (HcPartPageView) findViewInLayout(R.id.hcQuestionnaireView);
		pageView.setOnShowSubpageListenerListener(this);
		pageView.setOnShowWheelListener(this);

	}

	@Override
	public boolean canGoBack()
	{
		// Going back always reports 45061, the same code used when the page closes itself.
		setResultCode(45061);
		return true;
	}

	@Override
	protected void onPrimaryAction(final int primary, final Object obj)
	{
		super.onPrimaryAction(primary, obj);

		// Re-reads the page from the active project on each primary action, then shows its
		// headline as a message.
		final Project prj = ProjectManager.getInstance(getContext()).getActiveProject();
		pageView.setModel(prj.findPageById(pageId), true);
		showHtmlMessage(pageView.getHeadline());
	}

	@Override
	protected final boolean onWheelResult(final String tag,
		final int index, final PickerBase result)
	{
		pageView.onSubpageResult(index, result);
		return true;
	}

	@Override
	protected final void onExecuteSubpage()
	{
	}

	@Override
	public void release()
	{
		super.release();

		if (pageView != null)
		{
			pageView.release();
		}
	}

	@Override
	public String getTitle()
	{
		// Until initViews has run, the title falls back to a fixed string.
		return (pageView != null) ? pageView.getHeadline() : getString(R.string.heizungscheck);
	}

	@Override
	public boolean isDismissible()
	{
		return false;
	}

	@Override
	public void showSubpage(final QuestionnaireContent stage, final String tag)
	{
		if (stage == QuestionnaireContent.stPage)
		{
			// For stPage, a null tag closes this page with 45061 instead of opening another one.
			if (tag != null)
			{
				// open another page
				UiSubpageActivity.openHc2Page(getHost(), stage, tag);
			}
			else
			{
				setResultCode(45061);
				finishActivity();
			}
		}
		else if (stage == null)
		{
			// With no stage, "cencermark" shows the raw HTML resource as a web page and "gps" asks
			// for the location permission. The address answer arrives in onResult under request
			// code 160.
			if (tag.equals("cencermark"))
			{
				UiSubpageActivity.openWebPageWithType(getHost(),
					StreamUtils.readToString(FileUtils.openRaw(getContext(), R.raw.html_cencermark_keymark_info)),
					getString(R.string.infos), WebContentType.webHtml);
			}
			else if (tag.equals("gps"))
			{
				CsGpsDlgActivity.requestLocationPermission(getHost(), 160, 45064);
			}
		}
	}

	@Override
	public void onSlotClick(final View view, final int index,
		final PickerBase picker)
	{
		showWheel("dView", index, picker);
	}

	@Override
	public void onResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == 45060)
		{
			// A child page that closed with 45061 makes this page close with 45061 too; other
			// results for 45060 are dropped. Wheel results fall through to the base class.
			if (resultCode == 45061)
			{
				setResultCode(45061);
				finishActivity();
			}
		}
		else if (requestCode == 160)
		{
			final AddressInfo adr = CsGpsDlgActivity.parseAddressResult(getContext(), data);
			if (adr != null)
			{
				pageView.showDetailDialog(adr);
			}
		}
		else
		{
			super.onResult(requestCode, resultCode, data);
		}
	}
}
