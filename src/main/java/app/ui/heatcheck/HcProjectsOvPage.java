/*
 * Project overview subpage: it fills its view with the projects loaded by ProjectManager and
 * reacts to that view's requests. Slot clicks from the view open the wheel picker tagged "dView",
 * and the picker's result goes back to the view. Subpage requests either close the activity, show
 * the restricted dialog or open another heating-check page.
 */
package app.ui.heatcheck;

import android.view.View;

import app.dialog.ProjectManager;
import app.picker.PickerBase;
import app.questionnaire.QuestionnaireContent;
import app.util.StringUtils;

import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;
import de.zentedor.zvplan.sync.heizungscheck.ui.part.HcPartProjectsOvView;

public final class HcProjectsOvPage extends HcBasePage
{
	private HcPartProjectsOvView projectsView = null;

	public HcProjectsOvPage(final AbstractSubpageActivity<?> page)
	{
		super(page);
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.lay_hc_project_ov;
	}

	@Override
	protected final void initViews()
	{
		// onWheelResult uses projectsView, so this must have run before any wheel result arrives.
		projectsView = (HcPartProjectsOvView) findViewInLayout(R.id.hcProjectsOvView);
		projectsView.setOnShowSubpageListenerListener(this);

		projectsView.setModel(
			ProjectManager.getInstance(getContext()).loadProjects(), true);
	}

	@Override
	protected final boolean onWheelResult(final String tag,
		final int index, final PickerBase result)
	{
		if (StringUtils.equalsIgnoreCase(tag, "dView"))
		{
			projectsView.onSubpageResult(index, result);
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
		return getString(R.string.projectmanagment);
	}

	@Override
	public boolean isDismissible()
	{
		return false;
	}

	@Override
	public void showSubpage(final QuestionnaireContent stage, final String tag)
	{
		// Tags are matched case-insensitively. A null or empty tag, or any other text, falls
		// through to opening the page for the given stage and tag.
		if (StringUtils.hasText(tag))
		{
			if (tag.equalsIgnoreCase("selected"))
			{
				finishActivity();
				return;
			}
			if (tag.equalsIgnoreCase("restricted"))
			{
				UiSubpageActivity.showRestrictedDialog(getContext());
				return;
			}
		}
		UiSubpageActivity.openHc2Page(getHost(), stage, tag);
	}

	@Override
	public void onSlotClick(final View view, final int index, final PickerBase picker)
	{
		// Clicks from any other view are ignored.
		if (view == projectsView)
		{
			showWheel("dView", index, picker);
		}
	}
}
