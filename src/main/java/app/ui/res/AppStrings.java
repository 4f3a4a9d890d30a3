package app.ui.res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppStrings {
	private AppStrings() {
	}

	public static final int cancel = R.string.cancel;
	public static final int signatureTitle = R.string.hc_signature_title;
	public static final int signatureMessage = R.string.hc_signature_message;
	public static final int signatureConfirm = R.string.hc_signature_confirm;
}
