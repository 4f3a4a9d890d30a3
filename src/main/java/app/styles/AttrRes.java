package app.styles;

import de.zentedor.zvplan.app.R;

/**
 * Theme attributes read by ThemeWrapper.
 */
public final class AttrRes {
	public static final int THEME = R.attr.theme;
	public static final int THEME_OVERLAY = R.attr.themeOverlay;
}
