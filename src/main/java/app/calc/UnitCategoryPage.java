package app.calc;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.evvirio.SensorListFragment;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.tools.unitconverter.ui.fragment.CategoryListFragment;
import de.zentedor.zvplan.app.R;
import de.zentedor.zvplan.app.ui.activity.UiSubpageActivity;

/**
 * Class UnitCategoryPage. Represents the startpage of the unit-converter app.
 */
public class UnitCategoryPage extends
		BaseSubpage implements CategoryListFragment.OnItemSelectedListener {

	/** Flag to indicate if we display in single- or two-pane-mode */
	private boolean detailShown = false;

	/**
	 * Instantiates a new unit converter category page.
	 *
	 * @param activity
	 *            the activity @see {@link AbstractSubpageActivity}
	 */
	public UnitCategoryPage(AbstractSubpageActivity<?> activity) {
		super(activity);
	}

	/**
	 * getTitle
	 */
	@Override
	public String getTitle() {
		return getString(R.string.einheitenrechner);
	}

	/**
	 * getLayoutId
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.lay_activity_phone_list;
	}

	@Override
	protected void onPrimaryAction(int code, Object extraData) {
		// get reference from content-layout via fragment-manager-id
		// 'unitcategory_list'
		CategoryListFragment unitCats = (CategoryListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.unitcategory_list);
		unitCats.setItemSelectedListener(this);

		// check if out-container is available for 2-pane-mode
		if (findViewInLayout(R.id.unitcategory_detail_container) != null) {
			// 2-pane-mode -> activate/use this
			detailShown = true;
			unitCats.enableTwoPaneMode();
		}
	}

	@Override
	protected void onExecute(Object extraData) {
	}

	@Override
	// interface-call: called when a unit category is selected in the list
	public void onItemSelected(Enum<?> position) {
		if (detailShown) {
			Bundle args = new Bundle();
			args.putSerializable("item", position);
			Fragment fragment = new SensorListFragment();
			fragment.setArguments(args);

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.unitcategory_detail_container, fragment).commit();
		} else {
			UiSubpageActivity.openUnitConverterDetail(getHost(), position);
		}
	}

	@Override
	protected void onSecondaryAction(int code, Object extraData) {
	}

}
