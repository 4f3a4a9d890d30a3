/*
 * applyLayout asks a provider for an IntentBundle and passes it, with the same context, to
 * BaseActivity.startActivityFromHolder. LayoutProviderBase gives providers attachTo as a shortcut
 * for that call.
 */
package app.ui.base;

import android.content.Context;

import app.util2.IntentBundle;
import de.zentedor.tools.ui.BaseActivity;

public final class LayoutFactory
{
	public static final void applyLayout(LayoutProvider provider,Context context)
	{
		IntentBundle ib = provider.createLayout(context);
		BaseActivity.startActivityFromHolder(context,ib);
	}
	
	public static abstract class LayoutProviderBase implements LayoutProvider
	{
		public final void attachTo(Context context)
	    {
	    	applyLayout(this,context);
	    }
	}
}
