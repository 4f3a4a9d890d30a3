package app.ui.res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppIds {
	private AppIds() {
	}

	public static final int dialogTitle = R.id.dialogTitle;
	public static final int dialogMessage = R.id.dialogMessage;
	public static final int leftButton = R.id.leftButton;
	public static final int rightButton = R.id.rightButton;
}
