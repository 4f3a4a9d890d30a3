/*
 * Edits a text field that can also be filled from a fixed option list: the user types into the
 * edit box, or taps the select image to open a list dialog of the options. Typed text is written
 * with setValue when editing finishes, a picked option is selected in the field and copied into
 * the box, and commitValue writes the box through setValueNotify.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsImageView;
import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.ViewUtils;

import app.form2.StringSelectField;

import app.util.CollectionUtils;

import app.res.AppIds;
import app.res.AppLayouts;

public final class HcElemStringSelectView extends HcElemQuestionView<StringSelectField>
                                          implements
                                          CsEditText.OnCsEditTextListener,
                                          View.OnClickListener,
                                          DialogInterface.OnClickListener
                                        {
	private CsTextView	titleView	= null;
	private CsImageView	selectImage	= null;
	private CsEditText	valueEdit	= null;
	private View				divider		= null;

	public HcElemStringSelectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId()
	{
		return AppLayouts.hc_elem_string_select;
	}

	@Override
	public void bindViews()
	{
		titleView = (CsTextView) findViewById(AppIds.title);
		selectImage = (CsImageView) findViewById(AppIds.search_img);
		valueEdit = (CsEditText) findViewById(AppIds.value);
		divider = findViewById(AppIds.divider);
                
		if (selectImage != null)
		{		
			selectImage.setOnClickListener(this);
		}
		if (valueEdit != null)
		{
			// The box is cleared before the stored value is shown.
			valueEdit.setValue(null);
		}
		if (valueEdit != null)
		{
			valueEdit.setOnCsEditTextListener(this);
		}
		
		// The select image's visibility depends on whether the field has any options.
		ViewUtils.setVisibleOrGoneSwapped(!control.getOptions().isEmpty(), selectImage);
		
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
		control.setValueNotify(getValue(), true);
	}

	@Override
	public final void onEditFinished(CsEditText view, String value)
	{
		// No action listener is notified here; an accepted edit only clears focus from the box.
		if (control.setValue(value))
		{
			view.clearFocus();						
		}				
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// List item taps pass their position, which is never equal to the negative positive-button
		// constant, so they select that option and show its text; the positive button cancels the
		// dialog.
		if (which != DialogInterface.BUTTON_POSITIVE)
		{
			control.selectOption(which);
			setValue(control.getOption(which));
		}
		else
		{
			dialog.cancel();
		}						
	}

	@Override
	public void onClick(View v)
	{
		if (v == selectImage)
		{
			ViewUtils.showListDialog(getContext(), control.getCaption(), this, CollectionUtils.toStringArray(control.getOptions()));
		}		
	}
}
