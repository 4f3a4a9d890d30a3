package app.res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppDrawables {
	private AppDrawables() {
	}

	public static final int infoicon = R.drawable.hc_infoicon;
	public static final int report_logo = R.drawable.report_logo;
	public static final int result_scale = R.drawable.result_scale;
}
