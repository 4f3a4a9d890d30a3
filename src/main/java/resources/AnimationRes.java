/*
 * Names the enter and exit animations used for activity transitions, from R.anim.
 */
package resources;

import de.zentedor.zvplan.app.R;

/**
 * Activity transition animations.
 */
public final class AnimationRes {
	/**
	 * Enter and exit animations come in pairs: forward, backward, fade and slide up.
	 */
	public static final int ENTER_FORWARD = R.anim.cs_enter_forward;
	public static final int EXIT_FORWARD = R.anim.cs_exit_forward;
	public static final int ENTER_BACKWARD = R.anim.cs_enter_backward;
	public static final int EXIT_BACKWARD = R.anim.cs_exit_backward;
	public static final int ENTER_FADE = R.anim.cs_enter_fade;
	public static final int EXIT_FADE = R.anim.cs_exit_fade;
	public static final int ENTER_SLIDE_UP = R.anim.cs_enter_slide_up;
	public static final int EXIT_SLIDE_UP = R.anim.cs_exit_slide_up;
}
