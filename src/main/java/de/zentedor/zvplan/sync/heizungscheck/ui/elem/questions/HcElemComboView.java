/*
 * Lets the user pick one option of a combo field: a text box shows the label at selectedIndex, and
 * tapping it opens a list dialog of the option labels. A picked position is stored in
 * selectedIndex and passed to the field; when the field accepts it, the text is refreshed and the
 * action listener is notified.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import de.zentedor.tools.ui.CsTextView;
import de.zentedor.tools.ui.ViewUtils;

import app.form2.ComboField;

import app.util.CollectionUtils;

import java.util.List;

import app.res.AppIds;
import app.res.AppLayouts;

public final class HcElemComboView extends HcElemQuestionView<ComboField>
																		implements
																			View.OnClickListener,
																			DialogInterface.OnClickListener
																		{
	private List<String>				options				= null;
	/**
	 * Starts at -1; bindViews replaces it with the index stored in the field.
	 */
	private int									selectedIndex	= -1;
	private CsTextView					titleView			= null;
	private View								divider				= null;
	private EditText						valueEdit			= null;

	public HcElemComboView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId()
	{
		return AppLayouts.hc_elem_combo;
	}

	@Override
	public void bindViews()
	{
		titleView = (CsTextView) findViewById(AppIds.title);
		valueEdit = (EditText) findViewById(AppIds.combo_value);
		divider = findViewById(AppIds.divider);
		valueEdit.setOnClickListener(this);

		setTitle(control.getCaption());
		// The index is set before the list because setSelectionList already calls updateText with
		// it; updateText then runs once more.
		setIndex(control.getValue().intValue());
		setSelectionList(control.getOptionLabels());

		updateText();
	}

	public final int getIndex()
	{
		return selectedIndex;
	}
	
	public final int getSelectionListCount()
	{
		return CollectionUtils.sizeOf(options);
	}

	public final String getValue()
	{
		if (valueEdit != null)
		{
			return valueEdit.getText().toString();
		}
		return null;
	}

	@Override
	public void onClick(View v)
	{
		if (v == valueEdit)
		{
			v.requestFocus();
			// With no options nothing opens; the dialog title is the title's plain text, or null
			// when there is no title view.
			if (getSelectionListCount() > 0)
			{
				String title = null;
				if (titleView != null)
				{
					title = titleView.getPlainText();
				}
				
				ViewUtils.showListDialog(getContext(), 
																	title, 
																	this,
																	CollectionUtils.toStringArray(options));
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// A position outside the list cancels the dialog. For options Gas, Oil a tap on position 1
		// sets selectedIndex to 1 and, if selectOption(1) returns true, shows Oil and notifies the
		// listener; if it returns false, selectedIndex is still 1 but the text stays as it was.
		if (CollectionUtils.hasIndex(options, which))
		{
			selectedIndex = which;
			if (control.selectOption(which))
			{
				updateText();
				actionListener.onControlAction(control);
			}
		}
		else
		{
			dialog.cancel();
		}
	}

	private final void updateText()
	{
		if (valueEdit != null)
		{
			String text = CollectionUtils.getOrNull(options, selectedIndex);			
			valueEdit.setText(text);
		}
	}

	public final void setIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public final void setTitle(String title)
	{
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	public final void setValue(String value)
	{
		if (valueEdit != null)
		{
			valueEdit.setText(value);
		}
	}

	public final void setSelectionList(List<String> options)
	{
		this.options = options;
		updateText();
	}

	@Override
	public void commitValue()
	{
		// The value is stored as soon as an option is selected.
	}

}
