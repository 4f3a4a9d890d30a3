/*
 * Turns a list of unit categories into single-text rows that are bound from the shared list by
 * position. A row tap records the active position, redraws the list only in two-pane mode, and
 * then hands the category to the listener, if one is set.
 */
package unitlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.units3.UnitCategory;
import de.zentedor.tools.unitconverter.ui.fragment.CategoryListFragment;
import de.zentedor.zvplan.app.R;

/**
 * One row per unit category, titled with the category name. A tap makes the row active and reports
 * the category; in two-pane mode the active row is highlighted.
 */
public class CategoryListAdapter extends BaseAdapter {
	private final Context context;
	private final List<UnitCategory> categories;
	/**
	 * -1 means no row is active, so no row matches it and none is highlighted.
	 */
	private int activeItem = -1;
	private boolean twoPane;
	private CategoryListFragment.OnItemSelectedListener listener;

	public CategoryListAdapter(Context context, List<UnitCategory> categories) {
		this.context = context;
		this.categories = categories;
	}

	public void setActiveItem(int position) {
		activeItem = position;
	}

	public int getActiveItem() {
		return activeItem;
	}

	public void setTwoPane(boolean twoPane) {
		this.twoPane = twoPane;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void setItemSelectedListener(CategoryListFragment.OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public UnitCategory getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list behind the adapter changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to TextView, which holds as long as every row comes
		// from this simple_list_item_1 inflation.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(getItem(position).getCode());
		row.setBackgroundColor(twoPane && position == activeItem ? context.getResources().getColor(R.color.unit_category_active) : Color.TRANSPARENT);
		// A new listener is set on every bind so that it captures this row's current position,
		// even on a recycled view.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is recorded in single-pane mode too, so switching to two-pane later
				// highlights the last tapped row.
				activeItem = position;
				if (twoPane) {
					refresh();
				}
				if (listener != null) {
					listener.onItemSelected(getItem(position));
				}
			}
		});
		return row;
	}
}
