package de.zentedor.tools.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ScrollView;

/**
 * Scrolling holder of the item views shown in a dialog.
 */
public final class ItemContainer extends ScrollView {

	private Dialog dialog = null;

	public ItemContainer(Context context) {
		super(context);
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
}
