/*
 * Handles a long click on a history row by showing a confirmation dialog. The dialog receives the
 * owning view's keyword and texts read from string resources. Confirming passes the row to
 * DeleteConfirmListener, which deletes it through the owner's history controller.
 */
package de.zentedor.tools.zxing.ui;

import android.view.View;

import app.adapters.ItemArrayAdapter;

import barcode.CryptoDefaults;

import app.docs.DocumentHandler;

import app.ui.base.ItemLongClickListener;

import app.util.ListItemBuilder;
import app.util.StringUtils;

import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ViewUtils;

class HistoryLongClickListener implements ItemLongClickListener<ListItemBuilder<Integer>> {
	/**
	 * Package-private so DeleteConfirmListener can reach the owner, activity and handler when it
	 * reloads the list.
	 */
	final CsZxingHistoryView owner;
	final BaseActivity activity;
	final DocumentHandler handler;

	HistoryLongClickListener(CsZxingHistoryView owner, BaseActivity activity, DocumentHandler handler) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public boolean onItemLongClick(ItemArrayAdapter<ListItemBuilder<Integer>> adapter, View v, int position, long id, ListItemBuilder<Integer> item) {
		DeleteConfirmListener l = new DeleteConfirmListener(this, item);
		ViewUtils.showConfirmDialog(owner.getContext(), owner.keyword,
				StringUtils.getStringOrEmptyById(owner.getContext(), CryptoDefaults.confirmText),
				StringUtils.getStringOrEmptyById(owner.getContext(), CryptoDefaults.confirmAction), l);
		// Returns true for every row; the dialog, not this return value, decides whether anything
		// is deleted.
		return true;
	}
}
