/*
 * Binds each map in the list to the row_customspinner layout, putting the "kb" value into
 * spinnerKurzbeschreibung and the "pd" value into spinnerDurchfluss.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import de.zentedor.zvplan.app.R;

import java.util.List;
import java.util.Map;

public class CustomSpinnerAdapter extends SimpleAdapter {

	/**
	 * viewIds and keys pair up by index, so both arrays must keep the same length and order.
	 */
	private static final int[] viewIds = { R.id.spinnerKurzbeschreibung, R.id.spinnerDurchfluss};
	private static final String[] keys = { "kb", "pd"};
	
	public CustomSpinnerAdapter(Context context,  List<? extends Map<String,?>> list) {
		super(context, list, R.layout.row_customspinner, keys, viewIds);
	}
}
