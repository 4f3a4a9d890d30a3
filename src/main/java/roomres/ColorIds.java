/*
 * Names the one color PrimaryColor by its R color id.
 */
package roomres;

import de.zentedor.zvplan.app.R;

public final class ColorIds {
	public static final int PrimaryColor = R.color.PrimaryColor;
}
