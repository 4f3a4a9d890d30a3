/*
 * Edits a long text field: bindViews shows the caption and the stored text in an edit box, and
 * finished edits or commitValue write the text back to the field.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsTextView;

import app.form2.LongStringField;

import app.res.AppIds;
import app.res.AppLayouts;

public final class HcElemLongStringView extends HcElemQuestionView<LongStringField>
                                         implements
                                         CsEditText.OnCsEditTextListener
                                       {
	private CsTextView			titleView	= null;
	private CsEditText			valueEdit	= null;
	private View					divider		= null;

	public HcElemLongStringView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId()
	{
		return AppLayouts.hc_elem_long_string;
	}

	@Override
	public void bindViews()
	{
		titleView = (CsTextView) findViewById(AppIds.title);
		valueEdit = (CsEditText) findViewById(AppIds.value);
		divider = findViewById(AppIds.divider);
		// The edit box is optional here; without it the view shows only the caption.
		if (valueEdit != null)
		{
			valueEdit.setOnCsEditTextListener(this);
		}
		
		setTitle(control.getCaption());		
		setValue(control.getValue());
	}

	public final String getValue()
	{
		if (valueEdit != null)
		{
			return valueEdit.getValue();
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
	
	/**
	 * Passes the limit straight to the edit box once bindViews has found it.
	 */
	public final void setMaxLines(int maxLines)
	{
		if (valueEdit != null)
		{
			valueEdit.setMaxLines(maxLines);
		}
	}

	public final void setValue(String value)
	{
		if (valueEdit != null)
		{
			valueEdit.setValue(value);
		}
	}

	@Override
	public void commitValue()
	{
		// Reads the box through getValue, which yields null when no edit box was found.
		control.setValueNotify(getValue(), true);
	}

	/**
	 * Uses the value delivered with the event and the plain setValue rather than setValueNotify;
	 * the action listener is notified only when setValue returns true.
	 */
	@Override
	public final void onEditFinished(CsEditText view, String value)
	{
		if (control.setValue(value))
		{
			actionListener.onControlAction(control);						
		}			
	}
}
