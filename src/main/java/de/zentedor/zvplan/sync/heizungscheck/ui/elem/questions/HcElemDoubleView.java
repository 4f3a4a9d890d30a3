/*
 * Edits a decimal field with a caption, a unit and a text box that is disabled for read-only
 * fields. The text is parsed and written to the field when editing finishes or when commitValue is
 * called; the two paths pass a different flag to setValueNotify, and only the edit path reacts to
 * its result.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.ViewUtils;

import app.form2.DoubleField;

import app.util.StringUtils;

import app.res.AppIds;
import app.res.AppLayouts;

public final class HcElemDoubleView extends HcElemQuestionView<DoubleField>
																			implements
																			CsEditText.OnCsEditTextListener
																		{
	private CsTextView		titleView	= null;
	private CsTextView		unitView	= null;
	private CsEditText		valueEdit	= null;
	private View					divider		= null;

	public HcElemDoubleView(Context context, AttributeSet attrs)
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
		// Read-only fields keep their value visible but block typing.
		valueEdit.setEnabled(!control.isReadOnly());

		setTitle(control.getCaption());
		setUnit(control.getUnit());
		setValue(control.getValue().doubleValue());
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

	public final void setValue(double value)
	{
		if (valueEdit != null)
		{
			// The number is shown formatted with the field's decimals setting.
			valueEdit.setText(StringUtils.formatDouble(value, control.getDecimals()));
		}
	}

	@Override
	public void commitValue()
	{
		double dblVal = StringUtils.parseDouble(getValue());
		control.setValueNotify(Double.valueOf(dblVal), true);
	}

	@Override
	public void onEditFinished(CsEditText view, String value)
	{
		double dblVal = StringUtils.parseDouble(view.getText().toString());
		// On acceptance the keyboard is hidden and the box is rewritten from the value the field
		// now holds, so the shown text matches the stored, formatted number before the action
		// listener is told.
		if (control.setValueNotify(Double.valueOf(dblVal), false))
		{
			ViewUtils.hideSoftInput(view);
			setValue(control.getValue().doubleValue());
			actionListener.onControlAction(control);						
		}
	}
}
