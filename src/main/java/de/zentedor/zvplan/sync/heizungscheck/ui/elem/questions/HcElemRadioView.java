/*
 * Shows a radio field as a titled group of radio buttons built from the field's option values and
 * labels, each button's id being its option value. A checked change passes that id straight to
 * selectOption, and option 3 of the guidB2Cap field also gets an info icon whose touch opens info
 * through the action listener.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.ViewUtils;

import app.form2.RadioField;

import app.protocol.ProtocolConstants;

import java.util.List;

import app.res.AppColors;
import app.res.AppDrawables;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStyles;

public final class HcElemRadioView extends HcElemQuestionView<RadioField>
																		implements
																			RadioGroup.OnCheckedChangeListener
																		{
	private CsTextView	titleView		= null;
	private RadioGroup	optionGroup	= null;

	public HcElemRadioView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId()
	{
		return AppLayouts.hc_elem_radio;
	}

	@Override
	public void bindViews()
	{
		titleView = (CsTextView) findViewById(AppIds.title);
		optionGroup = (RadioGroup) findViewById(AppIds.options);

		setTitle(control.getCaption());
		populateOptions(control.getOptionValues(), control.getOptionLabels());
		// Registered after the buttons are added, so options already checked while populating do
		// not report a change to the field.
		optionGroup.setOnCheckedChangeListener(this);
	}

	public final int getSelected()
	{
		int checkedId = optionGroup.getCheckedRadioButtonId();
		return checkedId;
	}

	public final void setTitle(String title)
	{
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	public final void populateOptions(List<Integer> optionValues, List<String> optionLabels)
	{
		if (optionLabels != null && optionValues != null && optionLabels.size() == optionValues.size())
		{
			// Buttons are built only while the group is empty, so a repeated call adds no
			// duplicates; null lists or lists of unequal size build nothing.
			if (optionGroup.getChildCount() == 0)
			{
				RadioButton tmpRadio = null;
				for (int i = 0; i < optionLabels.size(); ++i)
				{
					tmpRadio = new RadioButton(getContext());
					tmpRadio.setText(optionLabels.get(i));
					tmpRadio.setTextAppearance(getContext(), AppStyles.BasicTextStyle__RadioButtonText);
					tmpRadio.setTextColor(Color.BLACK);
					// Using the option value as view id lets onCheckedChanged and getSelected work
					// with option values instead of positions.
					tmpRadio.setId(optionValues.get(i).intValue());
					tmpRadio.setChecked(control.getValue() == optionValues.get(i));
					if (control.getRefId().equals(ProtocolConstants.guidB2Cap) && optionValues.get(i) == 3)
					{
						// The drawable is mutated before tinting so the color filter does not
						// change other users of the same drawable resource.
						final Drawable drawable = ViewUtils.loadDrawable(getContext(), AppDrawables.infoicon).mutate();
						drawable.setColorFilter(ViewUtils.getColor(getContext(), AppColors.icon_tint), PorterDuff.Mode.SRC_IN);
						tmpRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
						// A touch released on the info icon at the right edge opens the info instead of selecting
						tmpRadio.setOnTouchListener((v, event) ->
						{
							// For a width of 400 and total right padding of 60, a release at x 340
							// or more counts as an info tap and is consumed; every other touch
							// returns false and selects normally.
							boolean huh = 
									event.getAction() == MotionEvent.ACTION_UP &&
									event.getX() >= (((RadioButton) v).getWidth() - ((RadioButton) v).getTotalPaddingRight());
							if (huh)
							{							
								actionListener.onInfoClick(control);
								return true;
							}							
							return false;
						});
					}
					optionGroup.addView(tmpRadio);
				}
			}
		}
	}

	@Override
	public void commitValue()
	{
		// The value is stored as soon as the checked option changes.
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (control.selectOption(checkedId))
		{
			actionListener.onControlAction(control);						
		}						
	}
}
