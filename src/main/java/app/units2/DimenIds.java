/*
 * Resource id constants: one is a literal, and one is read from the generated R class's drawable
 * ids.
 */
package app.units2;

import de.zentedor.zvplan.app.R;

public final class DimenIds {
    public static final int dimen7f0700a4 = 2131165348;
    public static final int dimenIdA = R.drawable.unit_list_divider;
}
