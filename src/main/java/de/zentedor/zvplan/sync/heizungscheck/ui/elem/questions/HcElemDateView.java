/*
 * Shows a date field as a caption and a clickable value text taken from the field's display value.
 * Tapping the value builds a date-only picker preset with the field's date and labelled with its
 * reference id, and hands it to the wheel listener, which must be set before the first tap.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.zentedor.tools.ui.CsTextView;

import app.form2.DateField;

import app.picker.DateTimePicker;

import app.res.AppIds;
import app.res.AppLayouts;

public final class HcElemDateView extends HcElemQuestionView<DateField>
																		implements
																			View.OnClickListener		{
	private CsTextView	titleView		= null;
	private TextView		valueView		= null;
	private View				divider			= null;

	public HcElemDateView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId()
	{
		return AppLayouts.hc_elem_date;
	}

	@Override
	public void bindViews()
	{
		titleView = (CsTextView) findViewById(AppIds.date_title);
		valueView = (TextView) findViewById(AppIds.date_value);
		divider = findViewById(AppIds.divider);
		// Without a value view there is nothing to tap, so no picker can be opened.
		if (valueView != null)
		{
			valueView.setOnClickListener(this);
		}					
		setValue(control.getDisplayValue());
		setTitle(control.getCaption());		
	}

	public final String getValue()
	{
		if (valueView != null)
		{
			return valueView.getText().toString();
		}
		return null;
	}

	public final void setTitle(String value)
	{
		if (titleView != null)
		{
			titleView.setText(value);
		}
	}

	public final void setValue(String value)
	{
		if (valueView != null)
		{
			valueView.setText(value);
		}
	}

	/**
	 * Writes nothing to the field; no code in this class changes the field's value.
	 */
	@Override
	public void commitValue()
	{
	}

	@Override
	public void onClick(View v)
	{
		if (v == valueView)
		{
			DateTimePicker picker = new DateTimePicker();
			picker.setDate(control.getValue())
				.setDateEnabled(true)
				.setTimeEnabled(false)
				.addLabel(control.getRefId().getValue())
				.setVisible(true);
 
			wheelListener.onSlotClick(this, 0, picker);
		}		
	}
}
