/*
 * Gives the layout resources of the unit screens, taken from the app's generated R class, as plain
 * int constants under short names for the unit code.
 */
package app.units2;

import de.zentedor.zvplan.app.R;

public final class LayoutIds {
    public static final int unitListFragment = R.layout.lay_unit_value_list;
    public static final int fragmentCategoryList = R.layout.lay_unit_category_list;
    public static final int activityCategoryList = R.layout.lay_activity_phone_list;
    public static final int activityCategoryDetail = R.layout.lay_activity_phone_detail;
    public static final int item_edit = R.layout.lay_unit_item_edit;
}
