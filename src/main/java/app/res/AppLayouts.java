/*
 * Names the heating check's element layouts, each a copy of the R.layout id with the same hc_elem_
 * name.
 */
package app.res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppLayouts {
	/**
	 * Private constructor: only constants live here, so no instance is ever made.
	 */
	private AppLayouts() {
	}

	public static final int hc_elem_address = R.layout.hc_elem_address;
	public static final int hc_elem_boolean = R.layout.hc_elem_boolean;
	public static final int hc_elem_combo = R.layout.hc_elem_combo;
	public static final int hc_elem_date = R.layout.hc_elem_date;
	public static final int hc_elem_double = R.layout.hc_elem_double;
	public static final int hc_elem_long_string = R.layout.hc_elem_long_string;
	public static final int hc_elem_radio = R.layout.hc_elem_radio;
	public static final int hc_elem_string_select = R.layout.hc_elem_string_select;
}
