/*
 * Shows the detail pane on its own screen: it sets the detail layout and, on first creation,
 * places a SensorListFragment in the detail container, passing on the "item" extra the activity
 * was started with.
 */
package de.zentedor.tools.unitconverter.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.evvirio.SensorListFragment;

import app.units2.IdRes;
import app.units2.LayoutIds;

@SuppressLint("Registered")
public class CategoryDetailActivity extends FragmentActivity {
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(LayoutIds.activityCategoryDetail);

        // Only done without saved state; after recreation the fragment manager restores the
        // fragment already added, and adding again would put a second copy into the container.
        if (icicle == null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("item", getIntent().getSerializableExtra("item"));
            Fragment fr = new SensorListFragment();
            fr.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(IdRes.detailContainer, fr).commit();
        }
    }
}
