/*
 * Calls the listener with the current text after the keyboard's action key and whenever the field
 * loses focus, never while typing. The double setter and getter format and parse through
 * StringUtils.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import app.util.StringUtils;

/**
 * Text field that reports its text once editing is done: on the keyboard's action key and when
 * the field loses the focus.
 */
public class CsEditText extends EditText {

	public interface OnCsEditTextListener {
		void onEditFinished(CsEditText view, String value);
	}

	private OnCsEditTextListener listener = null;

	public CsEditText(Context context) {
		super(context);
	}

	public CsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setOnCsEditTextListener(OnCsEditTextListener listener) {
		this.listener = listener;
	}

	public final String getValue() {
		return getText().toString();
	}

	public final void setValue(String value) {
		setText(value == null ? "" : value);
	}

	/**
	 * Formats with two fraction digits, as passed to StringUtils.
	 */
	public final void setValue(double value) {
		setText(StringUtils.formatDecimal(value, 2, false, false));
	}

	public final double getDoubleValue() {
		return StringUtils.parseDouble(getValue());
	}

	private void notifyEditFinished() {
		if (listener != null) {
			listener.onEditFinished(this, getValue());
		}
	}

	@Override
	public void onEditorAction(int actionCode) {
		// The default action runs first and may move focus, as for a next action, so one key press
		// can report the value twice: once on the focus loss and once here.
		super.onEditorAction(actionCode);
		notifyEditFinished();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Gaining focus reports nothing.
		if (!focused) {
			notifyEditFinished();
		}
	}
}
