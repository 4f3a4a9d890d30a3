package app.util2;

import android.content.Context;

import app.common.ContextProvider;
import app.util.StringUtils;

public final class AppContextHolder implements ContextProvider {
	private final Context appContext;

	public AppContextHolder(Context paramContext) {
		// Only the application context is kept, so the holder does not keep an activity alive.
		this.appContext = paramContext.getApplicationContext();
	}

	@Override
	public final Context getContext() {
		// Always the application context, never the one passed in.
		return getAppContext();
	}

	public final int getValueAt(int paramInt1, int paramInt2) {
		return ContextUtils.getInt(this.appContext, paramInt1, paramInt2);
	}

	public final String getStringAt(int paramInt) {
		return StringUtils.getStringOrEmptyById(this.appContext, paramInt);
	}

	public final Context getAppContext() {
		return this.appContext;
	}

	public final boolean isGrantedAt(int paramInt) {
		return checkGrantedAt(paramInt, false);
	}

	public final boolean checkGrantedAt(int paramInt, boolean paramBoolean) {
		return ContextUtils.getBoolean(this.appContext, paramInt, paramBoolean);
	}
}
