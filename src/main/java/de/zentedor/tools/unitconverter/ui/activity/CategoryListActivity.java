/*
 * Hosts the category list and decides where a chosen category opens. The inflated layout picks the
 * mode: if it contains a detail container, the activity runs two-pane and swaps a
 * SensorListFragment into that container on each selection. Otherwise each selection starts
 * CategoryDetailActivity with the item as the "item" extra, and that activity builds the same
 * fragment on its own screen.
 */
package de.zentedor.tools.unitconverter.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.evvirio.SensorListFragment;

import app.units2.IdRes;
import app.units2.LayoutIds;

@SuppressLint("NewApi")
public class CategoryListActivity extends FragmentActivity implements de.zentedor.tools.unitconverter.ui.fragment.CategoryListFragment.OnItemSelectedListener {
    /**
     * Set only in onCreate and stays false for layouts without the detail container.
     */
    private boolean twoPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCategoryList);

        de.zentedor.tools.unitconverter.ui.fragment.CategoryListFragment lfragment = ((de.zentedor.tools.unitconverter.ui.fragment.CategoryListFragment) getSupportFragmentManager()
                .findFragmentById(IdRes.categoryListFragment));
        // A layout without the container returns null here, which keeps single-pane mode.
        if (findViewById(IdRes.detailContainer) != null) {
            twoPane = true;
            lfragment.enableTwoPaneMode();
        }

        // Both this call and enableTwoPaneMode reach the fragment's adapter, which onCreateView creates;
        // before that they do nothing.
        lfragment.setItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(Enum<?> item) {
        if (twoPane) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("item", item);
            Fragment fr = new SensorListFragment();
            fr.setArguments(arguments);
            // replace rather than add, so each new selection discards the previous detail fragment
            // instead of stacking on it.
            getSupportFragmentManager().beginTransaction().replace(IdRes.detailContainer, fr).commit();
        } else {
            Intent intent = new Intent(this, de.zentedor.tools.unitconverter.ui.activity.CategoryDetailActivity.class);
            intent.putExtra("item", item);
            startActivity(intent);
        }
    }

}
