/*
 * Edits an integer field using the same layout resource as the decimal field, so it relies on the
 * same title, unit and value ids. Text is parsed with parseIntOrZero and written to the field when
 * editing finishes or on commitValue; only the edit path reacts to whether setValueNotify accepted
 * it.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.ViewUtils;

import app.form2.IntegerField;

import app.util.StringUtils;

import app.res.AppIds;
import app.res.AppLayouts;

public final class HcElemIntView extends HcElemQuestionView<IntegerField>
                                 implements
                                 CsEditText.OnCsEditTextListener
                               {
	private CsTextView		titleView	= null;
	private CsTextView		unitView	= null;
	private CsEditText		valueEdit	= null;
	private View					divider		= null;

	public HcElemIntView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId()
	{
		return AppLayouts.hc_elem_double;
	}

	@Override
	public void bindViews()
	{
		titleView = (CsTextView) findViewById(AppIds.title);
		unitView = (CsTextView) findViewById(AppIds.unit);
		valueEdit = (CsEditText) findViewById(AppIds.value);
		divider = findViewById(AppIds.divider);
		valueEdit.setOnCsEditTextListener(this);
		// The box is disabled for read-only fields but still shows their value.
		valueEdit.setEnabled(!control.isReadOnly());

		setTitle(control.getCaption());
		setUnit(control.getUnit());
		setValue(control.getValue().intValue());
	}

	public final String getValue()
	{
		if (valueEdit != null)
		{
			return valueEdit.getText().toString();
		}
		return null;
	}

	public final void setTitle(String title)
	{
		if (titleView != null)
		{
			titleView.setValue(title);
		}
	}

	public final void setUnit(String unit)
	{
		if (unitView != null)
		{
			unitView.setValue(unit);
		}
	}

	public final void setValue(int value)
	{
		if (valueEdit != null)
		{
			// String.valueOf writes plain digits with no grouping, e.g. -1200 shows as "-1200".
			valueEdit.setText(String.valueOf(value));
		}
	}

	@Override
	public void commitValue()
	{
		int intVal = StringUtils.parseIntOrZero(getValue());
		control.setValueNotify(Integer.valueOf(intVal), true);
	}

	@Override
	public void onEditFinished(CsEditText view, String value)
	{
		int intVal = StringUtils.parseIntOrZero(view.getText().toString());
		// The false flag here differs from the true passed by commitValue; on acceptance the
		// keyboard is hidden, the box is rewritten from the stored value and the action listener
		// is notified.
		if (control.setValueNotify(Integer.valueOf(intVal), false))
		{
			ViewUtils.hideSoftInput(view);
			setValue(control.getValue().intValue());
			actionListener.onControlAction(control);						
		}			
	}
}
