/*
 * Base for form element views: setControl stores the element, inflates the layout given by its sub
 * kind into this view, indents the main view and then calls bindViews, where a subclass reads the
 * element and wires its widgets. The action and wheel listeners are set separately and are used by
 * subclasses when the user acts.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.listener.ControlActionListener;
import app.questionnaire.ShowWheelListener;

import app.form.ConditionalElement;

import app.res.AppIds;

public abstract class HcElemView<Type extends ConditionalElement> extends LinearLayout
{
	protected Type										control;
	protected ControlActionListener	actionListener;
	protected ShowWheelListener				wheelListener;

	public HcElemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	protected final void init()
	{
	}

	private final View inflateLayout(int layoutId)
	{
		if (layoutId != 0)
		{
			return View.inflate(getContext(), layoutId, this);
		}
		return null;
	}

	/**
	 * The element is stored first because bindViews reads it; only the left padding changes, so an
	 * indent of 24 gives left padding 24 with the other sides kept.
	 */
	public final void setControl(Type control)
	{
		this.control = control;

		View layout = inflateLayout(control.getSubKind());
		View main = layout.findViewById(AppIds.main);
		main.setPadding(control.getIndent(), main.getPaddingTop(), main.getPaddingRight(), main.getPaddingBottom());
		bindViews();
	}

	public abstract void bindViews();

	public final void setHcOnControlActionListener(ControlActionListener actionListener)
	{
		this.actionListener = actionListener;
	}

	public final void setHcOnShowWheelListener(ShowWheelListener wheelListener)
	{
		this.wheelListener = wheelListener;
	}
}
