/*
 * Keeps an application context and reads integer, string and boolean values by resource id from it
 * through ContextUtils and StringUtils, and also hands it out as the ContextProvider context.
 */
package app.util2;

import android.content.Context;

import app.common.ContextProvider;
import app.util.StringUtils;

public final class AppContextHolder implements ContextProvider {
	private final Context appContext;

	public AppContextHolder(Context context) {
		// Storing the application context means an activity passed in is not kept alive by this
		// holder.
		this.appContext = context.getApplicationContext();
	}

	@Override
	public final Context getContext() {
		return getAppContext();
	}

	public final int getValueAt(int resId, int defaultValue) {
		return ContextUtils.getInt(this.appContext, resId, defaultValue);
	}

	public final String getStringAt(int resId) {
		return StringUtils.getStringOrEmptyById(this.appContext, resId);
	}

	public final Context getAppContext() {
		return this.appContext;
	}

	public final boolean isGrantedAt(int resId) {
		return checkGrantedAt(resId, false);
	}

	public final boolean checkGrantedAt(int resId, boolean defaultValue) {
		return ContextUtils.getBoolean(this.appContext, resId, defaultValue);
	}
}
