/*
 * Abstract base for question element views tied to one form field, adding a layout id for
 * subclasses and a commitValue step that writes the edited value back into the field.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.questions;

import android.content.Context;
import android.util.AttributeSet;

import de.zentedor.zvplan.sync.heizungscheck.ui.elem.controls.HcElemView;

import app.form2.FormField;

public abstract class HcElemQuestionView<Type extends FormField<?>> extends HcElemView<Type>
{
    public HcElemQuestionView(Context context, AttributeSet attributes){ super(context, attributes); }

    protected abstract int getLayoutId();

    public abstract void commitValue();
}
