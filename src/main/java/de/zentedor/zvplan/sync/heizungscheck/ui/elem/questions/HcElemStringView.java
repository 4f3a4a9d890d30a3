/*
 * Text question element that binds a title, a unit and an edit box to a StringField, writes the
 * typed text into the field when editing finishes, and reports accepted changes to the action
 * listener.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.util.AttributeSet;

import de.zentedor.tools.ui.CsEditText;
import de.zentedor.tools.ui.CsTextView;

import app.form2.StringField;

import res.AppIds;
import res.AppLayouts;

public final class HcElemStringView extends HcElemQuestionView<StringField> implements CsEditText.OnCsEditTextListener
{
    private CsTextView titleView = null;

    private CsTextView unitView = null;

    private CsEditText valueView = null;

    public HcElemStringView(Context context, AttributeSet attributes){ super(context, attributes); }

    @Override
    public final void onEditFinished(CsEditText field, String text)
    {
        // Reads the box's current text rather than the callback argument. A false result means the
        // field did not take a new value, so focus, text and the listener are left alone.
        boolean valueChanged = control.setValueNotify(field.getText().toString(), false);
        if (valueChanged)
        {
            field.clearFocus();
            // Rewrites the box from the field, so it shows the value the field actually stored.
            setValue(control.getValue());
            actionListener.onControlAction(control);
        }
    }

    @Override
    public void bindViews()
    {
        titleView = (CsTextView)findViewById(AppIds.txtTitle);
        unitView = (CsTextView)findViewById(AppIds.txtUnit);
        valueView = (CsEditText)findViewById(AppIds.edtValue);

        valueView.setOnCsEditTextListener(this);
        // Read-only fields get a disabled box. Until bindViews has run the views are null, so the
        // setters below do nothing and getValue returns null.
        valueView.setEnabled(!control.isReadOnly());

        setTitle(control.getCaption());
        setValue(control.getValue());
    }

    @Override
    public void commitValue(){ control.setValueNotify(getValue(), true); }


    @Override
    protected final int getLayoutId(){ return AppLayouts.elemString; }

    public final String getValue(){ return (valueView != null) ? valueView.getText().toString() : null; }

    public final void setTitle(String title){ if (titleView != null) titleView.setValue(title); }

    public final void setUnit(String unit){ if (unitView != null) unitView.setValue(unit); }

    public final void setValue(String value){ if (valueView != null) valueView.setText(value); }
}
