/*
 * Shows the stored pipe sections in a list, one row per PipeResult. Each row gives the section's
 * 1-based position, unit text and description, then flow and length, then total pressure rounded
 * to two decimals. The adapter keeps the caller's list itself rather than a copy, so changes to
 * that list appear once the list widget is told to refresh.
 */
package app.pipe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import app.util.StringUtils;
import de.zentedor.zvplan.app.R;

/**
 * Lists the stored pipe sections: pipe and nominal size, flow and length, differential pressure.
 */
public class PipeSectionAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<PipeResult> items;

	public PipeSectionAdapter(Activity activity, List<PipeResult> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PipeResult getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so a row's id changes when sections are inserted or
		// removed before it.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// A recycled row is reused as it is, and only a null convertView inflates a new one;
		// attachToRoot is false because the list widget adds the row itself.
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(R.layout.row_teilstrecke, parent, false);
		}

		final PipeResult section = getItem(position);

		TextView pipeText = (TextView) row.findViewById(R.id.tvTeilstreckeRohr);
		TextView valuesText = (TextView) row.findViewById(R.id.tvTeilstreckeWerte);
		TextView pressureText = (TextView) row.findViewById(R.id.tvTeilstreckeDruck);

		// Numbering starts at 1: position 0 shows as "1) ", followed by unit text and description.
		// Flow and length are appended without formatting, while only the pressure goes through
		// formatDouble.
		pipeText.setText((position + 1) + ") " + section.getUnitText() + " " + section.getDescription());
		valuesText.setText(activity.getString(R.string.volumenstrom) + ": " + section.getFlow() + " m³/h, "
				+ activity.getString(R.string.rohrlaenge) + ": " + section.getLength() + " m");
		pressureText.setText(activity.getString(R.string.differenzdruck) + ": "
				+ StringUtils.formatDouble(section.getTotalPressure(), 2) + " mbar");

		return row;
	}
}
