package barcode;

import de.zentedor.zvplan.app.R;

/**
 * Drawables of the scan history list.
 */
public final class Drawables {
  public static final int listDivider = R.drawable.cs_divider;
}
