/*
 * Resource ids of the colours the UI framework uses for the system bars, the two ends of the
 * wheel, and the two action-list text styles, collected as constants.
 */
package app.resources;

import de.zentedor.zvplan.app.R;

/**
 * Colors of the UI framework.
 */
public final class ColorRes {
	public static final int statusBarColor = R.color.status_bar_color;
	public static final int navigationBarColor = R.color.navigation_bar_color;
	/**
	 * The start and end colours of the wheel pair up with the wheel start and end backgrounds in
	 * DrawableRes.
	 */
	public static final int startColor = R.color.wheel_start_color;
	public static final int endColor = R.color.wheel_end_color;
	public static final int actionlist_text_1 = R.color.actionlist_text_1;
	public static final int actionlist_text_2 = R.color.actionlist_text_2;
}
