package app.res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppStyles {
	private AppStyles() {
	}

	public static final int BasicTextStyle__RadioButtonText = R.style.BasicTextStyle_RadioButtonText;
}
