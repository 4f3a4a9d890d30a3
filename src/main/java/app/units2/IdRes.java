/*
 * Gives the view ids of the unit screens, taken from the app's generated R class, as plain int
 * constants under short names for the unit code.
 */
package app.units2;

import de.zentedor.zvplan.app.R;

public final class IdRes {
    public static final int unitValues = R.id.unit_values;
    public static final int categoryList = R.id.unit_category_list;
    public static final int categoryListFragment = R.id.unitcategory_list;
    public static final int detailContainer = R.id.unitcategory_detail_container;
    public static final int edit_text = R.id.unit_edit_text;
    public static final int title = R.id.unit_title;
}
