/*
 * Supplies an IntentBundle describing a layout for a given context.
 */
package app.ui.base;

import android.content.Context;

import app.util2.IntentBundle;

public abstract interface LayoutProvider
{
	IntentBundle createLayout(Context context);
}
