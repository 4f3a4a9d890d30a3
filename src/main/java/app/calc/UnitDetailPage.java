package app.calc;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.evvirio.SensorListFragment;
import app.units3.UnitCategory;
import de.zentedor.tools.ui.AbstractSubpageActivity;
import de.zentedor.zvplan.app.R;

import java.io.Serializable;

/**
 * Class UnitDetailPage. The subpage implementation to show the details of a selected unit-category.
 */
public class UnitDetailPage extends
		BaseSubpage {

	/**
	 * The unit category to show, may be null.
	 */
	private final UnitCategory unitItem;

	/**
	 * Instantiates a new unit category detail page.
	 *
	 * @param activity
	 *            the activity @see {@link AbstractSubpageActivity}
	 * @param unitCategory
	 *            the unit category
	 */
	public UnitDetailPage(AbstractSubpageActivity<?> activity, Serializable unitCategory) {
		super(activity);
		unitItem = (UnitCategory) unitCategory;
	}

	/**
	 * getTitle
	 */
	@Override
	public String getTitle() {
		return getString(unitItem != null ? unitItem.getCode() : R.string.einheitenrechner);
	}

	/**
	 * getLayoutId
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.lay_activity_phone_detail;
	}

	@Override
	protected void onExecute(Object extraData) {}

	@Override
	protected void onPrimaryAction(int code, Object extraData) {
		if (!isHostStateSaved()) {
			Bundle args = new Bundle();
			args.putSerializable("item", unitItem);
			Fragment fragment = new SensorListFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.unitcategory_detail_container, fragment).commit();
		}
	}

	@Override
	protected void onSecondaryAction(int code, Object extraData) {}

}
