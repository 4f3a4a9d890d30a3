/*
 * Drawable resource ids used by the framework: labelled-image and wheel backgrounds, the marker
 * icon, the torch icon, and two sets of action-list item backgrounds. Each action-list position
 * has a plain and a selected drawable. Code picks the variant by the item's place in the list and
 * by whether it is selected.
 */
package app.resources;

import de.zentedor.zvplan.app.R;

/**
 * Drawables of the UI framework.
 */
public final class DrawableRes {
	/**
	 * The labelled-image background is the default; the wheel has its own backgrounds for its
	 * start and end.
	 */
	public static final int DEFAULT_BACKGROUND = R.drawable.labeled_image_background;
	public static final int START_BACKGROUND = R.drawable.wheel_start_background;
	public static final int END_BACKGROUND = R.drawable.wheel_end_background;
	public static final int markerDefaultIcon = R.drawable.marker_default_icon;
	public static final int torch = R.drawable.cs_torch;

	/**
	 * Set 1 has twelve drawables, a plain and a selected one for each of six positions: vertical
	 * top and bottom, horizontal left and right, middle, and single. Single is for an item that is
	 * alone in its list.
	 */
	public static final int actionlist_vertical_bottom_1 = R.drawable.actionlist_vertical_bottom_1;
	public static final int actionlist_vertical_bottom_selected_1 = R.drawable.actionlist_vertical_bottom_selected_1;
	public static final int actionlist_horizontal_left_1 = R.drawable.actionlist_horizontal_left_1;
	public static final int actionlist_horizontal_left_selected_1 = R.drawable.actionlist_horizontal_left_selected_1;
	public static final int actionlist_middle_1 = R.drawable.actionlist_middle_1;
	public static final int actionlist_middle_selected_1 = R.drawable.actionlist_middle_selected_1;
	public static final int actionlist_horizontal_right_1 = R.drawable.actionlist_horizontal_right_1;
	public static final int actionlist_horizontal_right_selected_1 = R.drawable.actionlist_horizontal_right_selected_1;
	public static final int actionlist_single_1 = R.drawable.actionlist_single_1;
	public static final int actionlist_single_selected_1 = R.drawable.actionlist_single_selected_1;
	public static final int actionlist_vertical_top_1 = R.drawable.actionlist_vertical_top_1;
	public static final int actionlist_vertical_top_selected_1 = R.drawable.actionlist_vertical_top_selected_1;
	/**
	 * Set 2 repeats the same six positions with their selected pairs, so code can switch sets by
	 * changing only the numeric suffix it uses.
	 */
	public static final int actionlist_vertical_bottom_2 = R.drawable.actionlist_vertical_bottom_2;
	public static final int actionlist_vertical_bottom_selected_2 = R.drawable.actionlist_vertical_bottom_selected_2;
	public static final int actionlist_horizontal_left_2 = R.drawable.actionlist_horizontal_left_2;
	public static final int actionlist_horizontal_left_selected_2 = R.drawable.actionlist_horizontal_left_selected_2;
	public static final int actionlist_middle_2 = R.drawable.actionlist_middle_2;
	public static final int actionlist_middle_selected_2 = R.drawable.actionlist_middle_selected_2;
	public static final int actionlist_horizontal_right_2 = R.drawable.actionlist_horizontal_right_2;
	public static final int actionlist_horizontal_right_selected_2 = R.drawable.actionlist_horizontal_right_selected_2;
	public static final int actionlist_single_2 = R.drawable.actionlist_single_2;
	public static final int actionlist_single_selected_2 = R.drawable.actionlist_single_selected_2;
	public static final int actionlist_vertical_top_2 = R.drawable.actionlist_vertical_top_2;
	public static final int actionlist_vertical_top_selected_2 = R.drawable.actionlist_vertical_top_selected_2;
}
