package app.common;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppStrings {
	private AppStrings() {
	}

	public static final int firstResultCode = R.string.hc_first_result_code;
	public static final int secondResultCode = R.string.hc_second_result_code;
}
