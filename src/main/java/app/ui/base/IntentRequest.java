/*
 * Wraps an Intent as an IntentBundle, passing null as the first super argument. Every factory
 * returns null for a null Intent. create also hands the context's class loader to
 * setExtrasClassLoader2 when a context is given, and createEmpty wraps a new blank Intent.
 * getIntentOrNull returns the wrapped Intent through getRawBundle.
 */
package app.ui.base;

import android.content.Context;
import android.content.Intent;

import app.util2.IntentBundle;

public final class IntentRequest extends IntentBundle
{
	private IntentRequest(Intent intent,ClassLoader classLoader)
	{
		super(null,intent);
		
		if(classLoader != null)
		{
			setExtrasClassLoader2(classLoader);
		}
	}
			
	public static final IntentRequest create(Context context,Intent intent)
	{
		ClassLoader classLoader = null;
		if(intent != null)
		{
			if(context != null)
			{
				classLoader = context.getClassLoader();
			}

			return new IntentRequest(intent,classLoader);
		}

		return null;
	}

	public static final IntentRequest createEmpty()
	{
		return new IntentRequest(new Intent(),null);
	}
	
	public static final IntentRequest createFromIntent(Intent intent)
	{
		if(intent != null)
		{
			return new IntentRequest(intent,null);
		}
		
		return null;
	}

	@Override
	public final Intent getIntentOrNull()
	{
		return getRawBundle();
	}

	@Override
	protected Intent getRawBundle()
	{
		return super.getRawBundle();
	}
}
