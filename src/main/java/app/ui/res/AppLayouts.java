package app.ui.res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppLayouts {
	private AppLayouts() {
	}

	public static final int confirmDialog = R.layout.hc_confirm_dialog;
}
