package app.layouts;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppLayouts {
	private AppLayouts() {
	}

	public static final int buttonKind = R.layout.hc_row_button;
	public static final int buttonSubKind = R.layout.hc_elem_button;
	public static final int imageKind = R.layout.hc_row_image;
	public static final int imageSubKind = R.layout.hc_elem_image;
	public static final int labelKind = R.layout.hc_row_label;
	public static final int labelSubKind = R.layout.hc_elem_label;
}
