/*
 * Edits an address-style text field split into four parts: bindViews finds a title, four edit
 * boxes and two optional images, shows the field's caption and parts, and registers this view as
 * their listener. Edits are copied back into the field whenever any part finishes editing or
 * commitValue is called, and taps on the search or map image go to the action listener.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsImageView;
import de.zentedor.tools.ui.CsTextView;

import app.form2.TextField;

import app.res.AppIds;
import app.res.AppLayouts;

public final class HcElemAddressView extends HcElemQuestionView<TextField>
																			implements
																			CsEditText.OnCsEditTextListener,
																			View.OnClickListener
{
	private CsTextView		titleView		= null;
	private CsEditText		firstEdit		= null;
	private CsEditText		secondEdit	= null;
	private CsEditText		thirdEdit		= null;
	private CsEditText		fourthEdit	= null;
	private CsImageView		searchImage	= null;
	private CsImageView		mapImage		= null;

	public HcElemAddressView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected final int getLayoutId()
	{
		return AppLayouts.hc_elem_address;
	}

	@Override
	public void bindViews()
	{
		titleView = (CsTextView) findViewById(AppIds.address_title);
		firstEdit = (CsEditText) findViewById(AppIds.first);
		secondEdit = (CsEditText) findViewById(AppIds.second);
		thirdEdit = (CsEditText) findViewById(AppIds.third);
		fourthEdit = (CsEditText) findViewById(AppIds.fourth);
		searchImage = (CsImageView) findViewById(AppIds.search_img);
		mapImage = (CsImageView) findViewById(AppIds.map_img);

		// The images may be missing from the layout and are wired only if found, while the four
		// edit boxes and the title are used without a check and must exist.
		if (searchImage != null)
		{
			searchImage.setOnClickListener(this);
		}
		if (mapImage != null)
		{
			mapImage.setOnClickListener(this);
		}

		fourthEdit.setOnCsEditTextListener(this);
		firstEdit.setOnCsEditTextListener(this);
		secondEdit.setOnCsEditTextListener(this);
		thirdEdit.setOnCsEditTextListener(this);

		titleView.setValue(control.getCaption());
		firstEdit.setText(control.getFirstPart());
		secondEdit.setText(control.getSecondPart());
		thirdEdit.setText(control.getThirdPart());
		fourthEdit.setText(control.getFourthPart());
	}

	@Override
	public void commitValue()
	{
		control.setFirstPart(firstEdit.getText().toString());
		control.setSecondPart(secondEdit.getText().toString());
		control.setThirdPart(thirdEdit.getText().toString());
		control.setFourthPart(fourthEdit.getText().toString());
	}

	@Override
	public void onClick(View arg0)
	{
		// Dispatches by identity; a click from any other view is ignored.
		if (arg0 == searchImage)
		{
			actionListener.onSearchClick(control);
		}
		else if (arg0 == mapImage)
		{
			actionListener.onMapClick(control);
		}
	}

	/**
	 * Whichever box finished, all four parts are copied back exactly as in commitValue, so the
	 * field gets every part's current text and the passed value is not used.
	 */
	@Override
	public void onEditFinished(CsEditText view, String value)
	{
		control.setFirstPart(firstEdit.getText().toString());
		control.setSecondPart(secondEdit.getText().toString());
		control.setThirdPart(thirdEdit.getText().toString());
		control.setFourthPart(fourthEdit.getText().toString());
	}
}
