/*
 * Base for list-style page views that hold a model of type E plus subpage and wheel listeners.
 * setModel stores the model, runs the onModelSet hook, then optionally calls refresh, which runs
 * the subclass updateView only for a non-null model.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.zentedor.tools.ui.InflatedLinearLayout;

import app.questionnaire.ShowSubpageListener;
import app.questionnaire.ShowWheelListener;

import app.picker.PickerBase;

public abstract class HcPartBaseView<E> extends InflatedLinearLayout
{
    protected boolean updating = true;

    protected ShowSubpageListener subpageListener = null;

    protected ShowWheelListener wheelListener;

    protected E model = null;

    public HcPartBaseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected abstract void updateView();

    public final void refresh(View sender)
    {
        if (model != null)
        {
            // updating reads false only while updateView runs, and true at every other time,
            // including when the model is null.
            updating = false;
            updateView();
            updating = true;
        } else updating = true;
    }

    /**
     * Runs on every setModel before any refresh, even when the new model is null.
     */
    protected void onModelSet(){ }

    public void setModel(E model, boolean refresh)
    {
        this.model = model;

        onModelSet();

        if (refresh)
            refresh(null);
    }


    public void onSubpageResult(int action, PickerBase sender){}

    public void setOnShowSubpageListenerListener(ShowSubpageListener listener){ subpageListener = listener; }

    public void setOnShowWheelListener(ShowWheelListener listener){ wheelListener = listener; }
}
