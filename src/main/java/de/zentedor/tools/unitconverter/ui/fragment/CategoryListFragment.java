/*
 * Builds the category list from UnitDefinitions.getAllCategories() and lets CategoryListAdapter
 * handle row clicks and the highlighted row. The host activity configures the adapter afterwards
 * through enableTwoPaneMode and setItemSelectedListener. The highlighted position survives
 * recreation: onSaveInstanceState writes it under "active_item", and onCreateView reads it back.
 */
package de.zentedor.tools.unitconverter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import unitlist.CategoryListAdapter;

import app.units2.DimenIds;
import app.units2.IdRes;
import app.units2.LayoutIds;
import app.units2.UnitDefinitions;

import de.zentedor.tools.ui.ViewUtils;

/**
 * Lists all unit categories. The adapter is built together with the view, so enableTwoPaneMode and
 * setItemSelectedListener are ignored until onCreateView has run.
 */
public class CategoryListFragment extends Fragment {
    public interface OnItemSelectedListener {
        void onItemSelected(Enum<?> item);
    }

    private CategoryListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to position 0 when there is no saved state or no key was written; for
        // example, an adapter reporting -1 at save time restores as 0.
        int activeItem = (savedInstanceState != null && savedInstanceState.containsKey("active_item")) ? savedInstanceState.getInt("active_item") : 0;
        adapter = new CategoryListAdapter(getContext(), UnitDefinitions.getAllCategories());
        adapter.setActiveItem(activeItem);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutIds.fragmentCategoryList, container, false);
        ListView listView = (ListView) view.findViewById(IdRes.categoryList);
        listView.setDivider(ViewUtils.loadDrawable(getContext(), DimenIds.dimenIdA));
        listView.setAdapter(adapter);

        return view;
    }

    public void enableTwoPaneMode() {
        if (adapter != null) {
            adapter.setTwoPane(true);
            adapter.refresh();
        }
    }

    public final void setItemSelectedListener(OnItemSelectedListener listener) {
        if (adapter != null) {
            adapter.setItemSelectedListener(listener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // -1 means no active item; the key is then left out rather than storing -1.
        if (adapter != null && adapter.getActiveItem() != -1) {
            outState.putInt("active_item", adapter.getActiveItem());
        }
    }

}
