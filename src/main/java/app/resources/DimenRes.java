/*
 * Dimension resource ids for button margins, the camera overlay and the wheel text, kept as
 * constants for framework code.
 */
package app.resources;

import de.zentedor.zvplan.app.R;

/**
 * Dimensions of the UI framework.
 */
public final class DimenRes {
	/**
	 * The horizontal and vertical button margins are separate dimensions, so each axis can be
	 * tuned on its own.
	 */
	public static final int MODERN_DIMEN_BUTTON_H_MARGIN = R.dimen.modern_dimen_button_h_margin;
	public static final int MODERN_DIMEN_BUTTON_V_MARGIN = R.dimen.modern_dimen_button_v_margin;
	public static final int cameraIconSize = R.dimen.camera_icon_size;
	public static final int cameraMargin = R.dimen.camera_margin;
	public static final int cameraTextSize = R.dimen.camera_text_size;
	public static final int wheelTextSize = R.dimen.wheel_text_size;
}
