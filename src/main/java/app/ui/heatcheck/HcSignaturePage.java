/*
 * Signature subpage for one PartyRole: it shows the active project in a signature view set to that
 * role and opens wheel pickers for its slots. It closes the activity when the view reports "OK" or
 * "BACK", and takes its title from the role's resource id.
 */
package app.ui.heatcheck;

import android.app.Activity;
import android.view.View;

import app.dialog.ProjectManager;
import types.PartyRole;
import app.picker.PickerBase;
import app.questionnaire.QuestionnaireContent;
import app.util.StringUtils;

import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.sync.heizungscheck.ui.part.HcPartSignatureView;

public final class HcSignaturePage extends HcBasePage
{
	private final PartyRole signatureType;
	/**
	 * Field initializers run after the HcBasePage constructor and before the constructor body, so
	 * getContext is called only once the base class has received the page.
	 */
	private final ProjectManager projectHandle = ProjectManager.getInstance(getContext());
	private HcPartSignatureView signatureView = null;

	public HcSignaturePage(final AbstractSubpageActivity<?> page,
		final PartyRole type)
	{
		super(page);
		signatureType = type;
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.lay_hc_signature;
	}

	@Override
	protected final void initViews()
	{
		signatureView = (HcPartSignatureView) findViewInLayout(R.id.hcSignatureView);
		signatureView.setOnShowSubpageListenerListener(this);
		// The role is set before the model, so the view already has its type when the active
		// project arrives.
		signatureView.setType(signatureType);
		signatureView.setModel(projectHandle.getActiveProject(), true);
	}

	@Override
	protected final boolean onWheelResult(final String tag,
		final int index, final PickerBase result)
	{
		if (StringUtils.equalsIgnoreCase(tag, "dView"))
		{
			signatureView.onSubpageResult(index, result);
			return true;
		}

		return false;
	}

	@Override
	protected final void onExecuteSubpage()
	{
	}

	@Override
	protected final void onPrimaryAction(final int primary, final Object obj)
	{
	}

	@Override
	public String getTitle()
	{
		return getString(signatureType.getTitleResId());
	}

	@Override
	public boolean isDismissible()
	{
		return false;
	}

	@Override
	public void showSubpage(final QuestionnaireContent stage, final String tag)
	{
		if (stage == null)
		{
			// Only an exact "OK" or "BACK" finishes the activity, with RESULT_OK or
			// RESULT_CANCELED. Other tags and any non-null stage do nothing.
			int resultCode;

			if (tag.equals("OK"))
			{
				resultCode = Activity.RESULT_OK;
			}
			else if (tag.equals("BACK"))
			{
				resultCode = Activity.RESULT_CANCELED;
			}
			else
			{
				return;
			}
			setResultCode(resultCode);
			finishActivity();
		}
	}

	@Override
	public void onSlotClick(final View view, final int index, final PickerBase picker)
	{
		if (view == signatureView)
		{
			showWheel("dView", index, picker);
		}
	}

}
