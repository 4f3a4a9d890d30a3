/*
 * Names the layout resources of the design panels, each a copy of an R.layout id.
 */
package app.res;

import de.zentedor.zvplan.app.R;

/**
 * Layouts of the design panels.
 */
public final class Layouts {
	public static final int layoutDetailPanel = R.layout.design_detail_panel;
	public static final int layoutDual = R.layout.design_dual_panel;
	/**
	 * layoutInflated refers to the design_separator layout, even though its name does not say so.
	 */
	public static final int layoutInflated = R.layout.design_separator;
	public static final int layoutSelector = R.layout.design_selector_panel;
	public static final int layoutSwipePanel = R.layout.design_swipe_panel;
	public static final int layoutText = R.layout.design_text_panel;
	public static final int layoutTriple = R.layout.design_triple_panel;
}
