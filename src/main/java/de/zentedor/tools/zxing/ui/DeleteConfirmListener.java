package de.zentedor.tools.zxing.ui;

import android.content.DialogInterface;

import app.util.ListItemBuilder;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final HistoryLongClickListener listener;
	final ListItemBuilder item;

	/**
	 * @param listener
	 * @param item
	 */
	DeleteConfirmListener(HistoryLongClickListener listener, ListItemBuilder item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is not checked, so every button this listener is attached to deletes. The list
		// reloads only when handleIconClick returns true.
		if (listener.owner.createController(listener.owner.getContext()).handleIconClick(listener.owner.getContext(), item)) {
			listener.owner.loadHistory(listener.activity, listener.handler);
		}
	}
}
