/*
 * Maps each questionnaire control kind to two layout resources: a row layout in the ...Kind field
 * and an element layout in the ...SubKind field. Only constants are held, so the class is never
 * instantiated.
 */
package app.layout;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppLayouts {
	private AppLayouts() {
	}

	public static final int intKind = R.layout.hc_row_int;
	/**
	 * Integer and double controls share the hc_elem_double element layout, so a change to that
	 * layout affects both kinds.
	 */
	public static final int intSubKind = R.layout.hc_elem_double;
	public static final int doubleKind = R.layout.hc_row_double;
	public static final int doubleSubKind = R.layout.hc_elem_double;
	public static final int boolKind = R.layout.hc_row_bool;
	public static final int boolSubKind = R.layout.hc_elem_boolean;
	public static final int radioKind = R.layout.hc_row_radio;
	public static final int radioSubKind = R.layout.hc_elem_radio;
	public static final int comboKind = R.layout.hc_row_combo;
	public static final int comboSubKind = R.layout.hc_elem_combo;
	public static final int stringKind = R.layout.hc_row_string;
	public static final int stringSubKind = R.layout.hc_elem_string;
	public static final int longStringKind = R.layout.hc_row_long_string;
	public static final int longStringSubKind = R.layout.hc_elem_long_string;
	public static final int dateKind = R.layout.hc_row_date;
	public static final int dateSubKind = R.layout.hc_elem_date;
	public static final int addressKind = R.layout.hc_row_address;
	public static final int addressSubKind = R.layout.hc_elem_address;
	public static final int stringSelectKind = R.layout.hc_row_string_select;
	public static final int stringSelectSubKind = R.layout.hc_elem_string_select;
}
