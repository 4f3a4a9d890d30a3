/*
 * Receives a long click on an ItemArrayAdapter row and returns a boolean.
 */
package app.ui.base;

import android.view.View;

import app.adapters.ItemArrayAdapter;

public interface ItemLongClickListener<E> {
    boolean onItemLongClick(ItemArrayAdapter<E> adapter, View view, int pos, long id, E item);
}
