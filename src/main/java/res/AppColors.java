package res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppColors {
	private AppColors() {
	}

	public static final int active_project_background = R.color.hc_active_project_background;
	public static final int info_icon_tint = R.color.hc_info_icon_tint;
	public static final int malus_background = R.color.hc_malus_background;
}
