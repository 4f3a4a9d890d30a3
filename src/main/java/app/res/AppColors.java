package app.res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppColors {
	private AppColors() {
	}

	public static final int icon_tint = R.color.hc_icon_tint;
}
