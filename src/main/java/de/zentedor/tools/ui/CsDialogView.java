package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Content of a small dialog window: its children sit in the middle.
 */
public class CsDialogView extends FrameLayout {

	public CsDialogView(Context context) {
		super(context);
	}

	public CsDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}
}
