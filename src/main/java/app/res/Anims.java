package app.res;

import de.zentedor.zvplan.app.R;

/**
 * Page switch animations of the valve swipe panel.
 */
public final class Anims {
	public static final int slideInNext = R.anim.cs_enter_forward;
	public static final int slideOutNext = R.anim.cs_exit_forward;
	public static final int slideInPrevious = R.anim.cs_enter_backward;
	public static final int slideOutPrevious = R.anim.cs_exit_backward;
}
