/*
 * Receives an item selection as a tab, a position and an IntentRequest, and returns a boolean.
 */
package app.ui.base;

import de.zentedor.tools.ui.BaseActivity;

public abstract interface ItemSelectListener
{
	boolean onItemSelected(BaseActivity ba,int tabSelection,int position,IntentRequest item);
}
