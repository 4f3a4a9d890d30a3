/*
 * Displays the label text of a LabelElement in a text view that bindViews finds after setControl
 * has inflated the layout.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.controls;

import android.content.Context;
import android.util.AttributeSet;

import app.form.LabelElement;

import de.zentedor.tools.ui.CsTextView;

import app.res.AppIds;

public final class HcElemLabelView extends HcElemView<LabelElement>
{
	private CsTextView	label	= null;

	public HcElemLabelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void bindViews()
	{
		label = (CsTextView) findViewById(AppIds.label);
		setLabel(control.getLabelText());
	}

	/**
	 * Ignored before bindViews has located the label view.
	 */
	public final void setLabel(String text)
	{
		if (label != null)
		{
			label.setValue(text);
		}
	}
}
