/*
 * Pins both transparency flags to true and the system-bar config to SystemBarStyle.create(), with
 * final overrides. createLaunchArgs builds launch arguments that target the OS-transparent host
 * for a given controller class.
 */
package de.zentedor.tools.ui;

import android.content.Context;

import app.util2.IntentBundle;
import app.theme2.SystemBarStyle;

/**
 * {@link ReflectedBaseActivity} that is hosted by an OS-transparent activity.
 */
public abstract class TransparentBaseActivity extends ReflectedBaseActivity {
	
	protected static final IntentBundle createLaunchArgs(Context context, Class<? extends TransparentBaseActivity> cls) {
		return CsReflectedActivity.SimpleActivity.OsTransparent.createHostIntent(context, cls);
	}

	protected TransparentBaseActivity() {
		super();
	}
	
	@Override
	protected final boolean isTransparent() {
		return true;
	}
	
	@Override
	protected final SystemBarStyle getUiConfig() {
		return SystemBarStyle.create();
	}
	
	@Override
	protected final boolean isOsTransparent() {
		return true;
	}
}
