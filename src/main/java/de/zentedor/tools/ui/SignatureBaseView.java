package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the views a signature is drawn on.
 */
public abstract class SignatureBaseView extends View {

	protected SignatureBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
