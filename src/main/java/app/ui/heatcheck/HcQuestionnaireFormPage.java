/*
 * Questionnaire subpage for one HeatingCheckType: it shows the active project in its questionnaire
 * view, opens wheel pickers for the view's slots and routes the view's subpage requests. The
 * constructor sets the type on ProjectManager before any view exists. Pausing saves the active
 * project, and a return from another activity reloads or refreshes the view.
 */
package app.ui.heatcheck;

import android.content.Intent;
import android.view.View;

import app.dialog.ProjectManager;
import types.HeatingCheckType;
import app.picker.PickerBase;
import app.questionnaire.QuestionnaireContent;
import app.util.StringUtils;
import app.util2.Logger;

import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import de.zentedor.zvplan.sync.heizungscheck.ui.part.HcPartQuestionnaireView;

public final class HcQuestionnaireFormPage extends HcBasePage
{
	private HeatingCheckType questionnaire;
	private HcPartQuestionnaireView questionnaireView = null;

	private ProjectManager projectHandle = null;

	public HcQuestionnaireFormPage(final AbstractSubpageActivity<?> page,
		final HeatingCheckType type)
	{
		super(page);
		questionnaire = type;
		projectHandle = ProjectManager.getInstance(getContext());
		// Sets the type on the ProjectManager instance before initViews reads the active project
		// from it.
		projectHandle.setType(type);

	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.lay_hc_questionnaire;
	}

	@Override
	protected final void initViews()
	{
		questionnaireView = (HcPartQuestionnaireView) findViewInLayout(R.id.hcQuestionnaireView);
		questionnaireView.setOnShowSubpageListenerListener(this);

		questionnaireView.setModel(projectHandle.getActiveProject(), true);

	}

	@Override
	protected final boolean onWheelResult(final String tag,
		final int index, final PickerBase result)
	{
		if (StringUtils.equalsIgnoreCase(tag, "dView"))
		{
			questionnaireView.onSubpageResult(index, result);
			return true;
		}

		return false;
	}

	@Override
	protected final void onExecuteSubpage()
	{
	}

	@Override
	public String getTitle()
	{
		return getString(questionnaire.getTitleResId());
	}

	@Override
	public boolean isDismissible()
	{
		return false;
	}

	@Override
	public void pauseSubpage()
	{
		if (Logger.enabled)
		{
			Logger.log(this, "OnPause ausgefuehrt. Projekt gespeichert.");
		}
		// Saves the active project on every pause, using a fresh getInstance call rather than
		// projectHandle.
		ProjectManager.getInstance(getContext()).saveActiveProject(getContext());
	}

	@Override
	public void showSubpage(final QuestionnaireContent stage, final String tag)
	{
		// With no stage, only two tags act: "projectview" in any case opens the overview, and
		// "restricted" in exact case shows the dialog; other tags are ignored. Any non-null stage
		// opens that page with the tag.
		if (stage == null)
		{
			if (tag.equalsIgnoreCase("projectview"))
			{
				// open projects overview page
				UiSubpageActivity.openProjectOverview(getHost());
			}
			else if (tag.equals("restricted"))
			{
				UiSubpageActivity.showRestrictedDialog(getContext());
			}
		}
		else
		{
			UiSubpageActivity.openHc2Page(getHost(), stage, tag);
		}
	}

	@Override
	public void onSlotClick(final View view, final int index, final PickerBase picker)
	{
		if (view == questionnaireView)
		{
			showWheel("dView", index, picker);
		}
	}

	@Override
	public void onResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (Logger.enabled)
		{
			Logger.log(this, "Zurueck auf UiHcQuestionnaire");
		}
		// Nothing happens until initViews has created the view. Request code 45059 reloads the
		// model from the active project with the flag false, and every result then refreshes the
		// view. The base class's onResult is not called here.
		if (questionnaireView != null)
		{
			if (requestCode == 45059)
			{
				questionnaireView.setModel(projectHandle.getActiveProject(), false);
			}
			questionnaireView.refresh();
		}
	}
}
