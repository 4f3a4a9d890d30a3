/*
 * Shows a single button for a ButtonElement: once setControl has stored the element, bindViews
 * looks up the button, shows the element's text and forwards each tap to the action listener.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.form.ButtonElement;

import de.zentedor.tools.ui.CsButton;

import app.res.AppIds;

public final class HcElemButtonView extends HcElemView<ButtonElement>
{
	private CsButton	button = null;

	public HcElemButtonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void bindViews()
	{
		button = (CsButton) findViewById(AppIds.button);
		setText(control.getButtonText());
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.requestFocus();
				actionListener.onControlAction(control);
			}
		});
	}

	/**
	 * Does nothing until bindViews has found the button.
	 */
	public final void setText(String text)
	{
		if (button != null)
		{
			button.setText(text);
		}
	}
}
