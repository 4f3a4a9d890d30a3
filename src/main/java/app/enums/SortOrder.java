/*
 * Sort orders for the project list, each tied to a string resource for its title. fromIndex maps a
 * picker index back to a constant and falls back to date order. getOptions builds the titles in
 * the same declaration order, so a picker position and its constant match.
 */
package app.enums;

import android.content.Context;

import app.util.StringUtils;

import de.zentedor.zvplan.app.R;

/** Sort order of the project list; the option texts are listed in declaration order. */
public enum SortOrder {
	kOrderByDate(R.string.sort_by_date),
	kOrderByName(R.string.sort_by_name),
	kOrderBySync(R.string.sort_by_sync);

	private final int titleResId;

	SortOrder(int titleResId) {
		this.titleResId = titleResId;
	}

	public static SortOrder fromIndex(int index) {
		SortOrder[] values = values();
		// The index is the ordinal: reordering the constants changes which order a stored index
		// means. Negative or too large indexes give kOrderByDate.
		return index >= 0 && index < values.length ? values[index] : kOrderByDate;
	}

	public static String[] getOptions(Context context) {
		SortOrder[] values = values();
		String[] options = new String[values.length];
		// Fills the titles in ordinal order, so options[i] is the title of fromIndex(i).
		for (int i = 0; i < values.length; i++) {
			options[i] = StringUtils.getStringOrEmptyById(context, values[i].titleResId);
		}
		return options;
	}
}
