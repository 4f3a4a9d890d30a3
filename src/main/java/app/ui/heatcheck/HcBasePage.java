/*
 * Common base for the heating-check subpages. It maps questionnaire stages to screens, rebuilds
 * the views on the secondary action, and forwards the execute call to onExecuteSubpage. It also
 * runs the wheel picker round trip: showWheel stores the tag, stamps the slot index on the picker
 * and opens it modally under request code 45056. onResult then decodes that index and hands tag,
 * index and picker to the subclass's onWheelResult, passing every other request code to the
 * superclass.
 */
package app.ui.heatcheck;

import android.app.Activity;
import android.content.Intent;

import app.calc.BaseSubpage;
import app.picker.PickerBase;
import app.questionnaire.QuestionnaireContent;
import app.questionnaire.ShowSubpageListener;
import app.questionnaire.ShowWheelListener;
import app.util.StringUtils;
import navigation.Screen;

import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.ui.CsWheelViewActivity2;
import de.zentedor.tools.ui.ViewUtils;

public abstract class HcBasePage extends BaseSubpage implements ShowSubpageListener, ShowWheelListener
{
	private static final Object[][] stageTypes = new Object[][]{
		{QuestionnaireContent.stQuestionnaire, Screen.spthc2Questionnaire},
		{QuestionnaireContent.stPage, Screen.spthc2Page},
		{QuestionnaireContent.stProjectOv, Screen.spthc2ProjectOv},
		{QuestionnaireContent.stSignature, Screen.spthc2Signature}};

	/**
	 * Linear scan that compares stages by identity and returns null for any stage not in the
	 * table. For example, stSignature stops at row 3 and yields spthc2Signature.
	 */
	public static final Screen typeForStage(final QuestionnaireContent stage)
	{
		boolean found = false;
		int i = 0;
		while ((!found) && (i < stageTypes.length))
		{
			if (stageTypes[i][0] == stage)
			{
				found = true;
			}
			else
			{
				// move to the next
				i++;
			}
		}

		return found ? (Screen) stageTypes[i][1] : null;
	}

	/**
	 * Tag of the wheel last opened by showWheel, handed back with its result.
	 */
	private String wheelTag = "";

	protected HcBasePage(final AbstractSubpageActivity<?> page)
	{
		super(page);
	}

	@Override
	protected void onPrimaryAction(final int primary, final Object obj)
	{
	}

	protected abstract boolean onWheelResult(String tag, int index, final PickerBase result);

	@Override
	protected final void onSecondaryAction(final int secondary, final Object obj)
	{
		initViews();
	}

	protected abstract void onExecuteSubpage();

	@Override
	protected final void onExecute(final Object obj)
	{
		onExecuteSubpage();
	}

	protected abstract void initViews();

	@Override
	public void release()
	{
		super.release();

		ViewUtils.hideKeyboardForActivity(getHost());
	}

	protected final void showWheel(final String tag, final int index, final PickerBase picker)
	{
		if (picker != null)
		{
			// Only one tag is held, so opening a second wheel before the first returns replaces
			// it. A null picker opens nothing and leaves the tag unchanged.
			wheelTag = tag;
			picker.addLabel("" + index);
			CsWheelViewActivity2.startModalFull(getHost(), 45056, picker);
		}
	}

	@Override
	public void onResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == 45056)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				final PickerBase rc = CsWheelViewActivity2.getModelFromIntent(getContext(),
					data);
				if (rc != null)
				{
					// The index comes back as the picker's first label: index 3 is stored as "3"
					// and parsed back to 3. A null model skips the callback, and the callback's
					// return value is not used.
					onWheelResult(wheelTag,
						StringUtils.parseIntOrZero(rc.getLabel(0)), rc);
				}
			}
		}
		else
		{
			super.onResult(requestCode, resultCode, data);
		}
	}
}
