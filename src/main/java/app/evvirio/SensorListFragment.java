/*
 * Shows one editable row per unit of the category passed in the "item" argument and keeps all rows
 * in sync. onCreate reads the category, onCreateView builds an ItemEditView per unit and registers
 * this fragment as each row's listener, and each text change is converted once and pushed to every
 * row's item. The other rows are then rebound. valueViews is the shared list of rows and is
 * rebuilt on each view creation.
 */
package app.evvirio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.edit.ItemEditView;
import app.units2.IdRes;
import app.units2.LayoutIds;
import app.units2.UnitValue;
import app.units3.SiUnit;
import app.units3.UnitCategory;

import java.util.ArrayList;
import java.util.List;

import app.util.ArrayUtils;
import app.util.StringUtils;

public class SensorListFragment extends Fragment implements ItemEditView.ItemTextListener {
	
	/**
	 * Units in this set are handled as integer number systems: the typed text is parsed as an int
	 * and written to every row.
	 */
	private static final SiUnit[] numberSystems = {
		SiUnit.siZsDezimal,
		SiUnit.siZsBinaer,
		SiUnit.siZsHex,
		SiUnit.siZsOktal,
	};
	/**
	 * Wind units go through a textual wind label rather than a numeric conversion.
	 */
	private static final SiUnit[] windUnits = {
		SiUnit.siWsBeaufort,
		SiUnit.siWsBezeichnung,
		SiUnit.siWsKm_h,
		SiUnit.siWsKnoten,
		SiUnit.siWsM_s,
		SiUnit.siWsMp_h,
	};

	private final List<ItemEditView> valueViews;
	private UnitCategory sensor;
	
	public SensorListFragment() {
		super();
		this.valueViews = new ArrayList<ItemEditView>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getArguments is dereferenced directly, so arguments must be set; without "item", sensor
		// stays null and no rows are built.
		if (args.containsKey("item")) {
			this.sensor = (UnitCategory) args.getSerializable("item");
		}
	}

	@Override
	public void onItemTextChanged(ItemEditView view, UnitValue unitValue, String text) {
		double s = StringUtils.parseDouble(text);
		if (ArrayUtils.contains(unitValue.getUnit(), numberSystems)) {
			int value = unitValue.parseNumber(text);
			for (int i = 0; i < this.valueViews.size(); i++) {
				this.valueViews.get(i).getItem().formatInt(value);
			}
		}
		else if (ArrayUtils.contains(unitValue.getUnit(), windUnits)) {
			String windLabel = unitValue.getWindLabel(getContext(), text);
			for (int i = 0; i < this.valueViews.size(); i++) {
				this.valueViews.get(i).getItem().formatWind(getContext(), windLabel);
			}
		}
		else {
			// Default path: the parsed double is converted through the edited unit, and every
			// row's item is set from that common value.
			double value = unitValue.toUnit(s);
			for (int i = 0; i < this.valueViews.size(); i++) {
				this.valueViews.get(i).getItem().setFromUnit(value);
			}
		}
		// The edited view is skipped so its text stays as typed, while the other rows are rebound
		// to show the new values.
		for (ItemEditView it : this.valueViews) {
			if (it != view) {
				it.bindItem();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.unitListFragment, container, false);
		LinearLayout values = (LinearLayout) view.findViewById(IdRes.unitValues);
		// Cleared before rebuilding because onCreateView can run again on the same fragment
		// instance, which would otherwise leave stale rows in the list.
		this.valueViews.clear();
		if (this.sensor != null && this.sensor.getUnits().length > 0) {
			for (UnitValue val : this.sensor.getUnits()) {
				ItemEditView it = new ItemEditView(getContext());
				it.setItem(val);
				it.setListener(this);
				it.bindItem();
				values.addView(it);
				this.valueViews.add(it);
			}
			// Seeds every row with the value 1 in the first unit; passing null as the view means
			// no row is skipped during rebinding.
			onItemTextChanged(null, this.sensor.getUnits()[0], "1");
		}
		return view;
	}
}
