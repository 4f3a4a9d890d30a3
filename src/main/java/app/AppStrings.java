package app;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppStrings {
	private AppStrings() {
	}

	public static final int resultLabel = R.string.hc_result_label;
	public static final int pointsLabel = R.string.hc_points_label;
	public static final int pointsDetailLabel = R.string.hc_points_detail_label;
}
