/*
 * Gives four id values constant names in this package; each holds the same int as its source
 * field.
 */
package roomres;

import de.zentedor.zvplan.app.R;

public final class ViewIds {
	public static final int MOVE_MODE = R.id.MOVE_MODE;
	public static final int roomSurfaceView = R.id.roomSurfaceView;
	public static final int roomMeasureHeaderLabel = R.id.roomMeasureHeaderLabel;
	public static final int widget_frame = R.id.widget_frame;
}
