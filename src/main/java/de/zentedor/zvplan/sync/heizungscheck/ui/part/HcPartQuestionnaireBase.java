/*
 * Base for questionnaire pages that hold a model of type E and a subpage listener. setModel stores
 * the model, runs onModelSet, then optionally calls refresh, which calls updateViews only for a
 * non-null model.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.part;

import android.content.Context;
import android.util.AttributeSet;

import de.zentedor.tools.ui.InflatingRelativeLayout;

import app.questionnaire.ShowSubpageListener;

import app.picker.PickerBase;

public abstract class HcPartQuestionnaireBase<E> extends InflatingRelativeLayout
{
    protected boolean updating = true;

    protected ShowSubpageListener subpageListener = null;

    protected E model = null;

    public HcPartQuestionnaireBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void onModelSet(){ }

    protected abstract void updateViews();

    public final void refresh()
    {
        if (model != null)
        {
            // updating is false only during updateViews. The trailing assignment runs on both
            // paths, so updating ends true either way.
            updating = false;
            updateViews();
            updating = true;
        } updating = true;
    }

    public void setModel(E model, boolean refresh)
    {
        this.model = model;

        onModelSet();

        if (refresh)
            refresh();
    }


    public void onSubpageResult(int action, PickerBase sender){}

    public void setOnShowSubpageListenerListener(ShowSubpageListener listener){ subpageListener = listener; }
}
