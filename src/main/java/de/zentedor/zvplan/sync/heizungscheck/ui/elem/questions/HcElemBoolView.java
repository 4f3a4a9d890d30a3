/*
 * Edits a boolean field with one check box whose text is the field caption; the field is updated
 * from the check box listener.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.form2.BooleanField;

import app.res.AppIds;
import app.res.AppLayouts;

public final class HcElemBoolView extends HcElemQuestionView<BooleanField> implements
																			CompoundButton.OnCheckedChangeListener
{
	private CheckBox	checkBox	= null;
	private View			divider		= null;

	public HcElemBoolView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId()
	{
		return AppLayouts.hc_elem_boolean;
	}

	@Override
	public void bindViews()
	{
		checkBox = (CheckBox) findViewById(AppIds.check);
		divider = findViewById(AppIds.divider);

		setValue(control.getValue().booleanValue());
		setTitle(control.getCaption());
		
		// The listener is registered only after the initial state is set, so showing the stored
		// value neither writes it back nor notifies the action listener.
		checkBox.setOnCheckedChangeListener(this);
	}

	public final void setTitle(String title)
	{
		if (checkBox != null)
		{
			checkBox.setText(title);
		}
	}

	/**
	 * Once the listener is registered, a change of state made here also reaches the field.
	 */
	public final void setValue(boolean value)
	{
		if (checkBox != null)
		{
			checkBox.setChecked(value);
		}
	}

	@Override
	public void commitValue()
	{
		// The value is stored as soon as the check state changes.
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (buttonView == checkBox)
		{
			// The action listener hears only about changes that the field accepts, as reported by
			// setValue.
			if (control.setValue(isChecked))
			{
				actionListener.onControlAction(control);
			}
		}
	}
}
