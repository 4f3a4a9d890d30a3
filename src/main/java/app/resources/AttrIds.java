/*
 * Holds attribute ids as int constants: three fixed literals plus one taken from R.
 */
package app.resources;

import de.zentedor.zvplan.app.R;

/**
 * resource ids
 */
public final class AttrIds {
	public static final int FIRST_ID = 2130903374;
	public static final int SECOND_ID = 2130903393;
	public static final int THIRD_ID = 2130904103;
	public static final int dialog_spacing = R.attr.dialog_spacing;

}
