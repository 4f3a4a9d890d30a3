/*
 * Receives a click on an ItemArrayAdapter row together with its item.
 */
package app.ui.base;

import android.view.View;

import app.adapters.ItemArrayAdapter;

public interface ItemClickListener<E> {
    void onItemClick(ItemArrayAdapter<E> adapter, View view, int id, E item);
}
