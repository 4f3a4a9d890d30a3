/*
 * Names the string resources of the room panel, each a copy of an R.string id with the design_
 * prefix.
 */
package app.res;

import de.zentedor.zvplan.app.R;

/**
 * Texts of the room panel of the quick heat load.
 */
public final class Strings {
	/**
	 * The bottom and top lists each have a title and a text for their last option, kept as
	 * matching pairs.
	 */
	public static final int bottomListLastOption = R.string.design_bottom_list_last_option;
	public static final int bottomListTitle = R.string.design_bottom_list_title;
	public static final int firstOption = R.string.design_first_option;
	public static final int firstSuffix = R.string.design_first_suffix;
	public static final int headerTitle = R.string.design_header_title;
	public static final int infoMessage = R.string.design_info_message;
	public static final int infoTitle = R.string.design_info_title;
	public static final int optionPrefix = R.string.design_option_prefix;
	public static final int secondSuffix = R.string.design_second_suffix;
	public static final int topListLastOption = R.string.design_top_list_last_option;
	public static final int topListTitle = R.string.design_top_list_title;
}
