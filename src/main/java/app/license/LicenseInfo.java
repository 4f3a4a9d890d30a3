/*
 * Reports whether the app counts as licensed, which is simply whether LoginSession has a logged-in
 * user, and builds a matching description. Each getInstance call makes a new object around the
 * application context. Nothing is cached, so every call reads the current login state.
 */
package app.license;

import android.content.Context;

import app.sync.LoginSession;
import de.zentedor.zvplan.app.R;

/**
 * Licence state of the app: licensed only while a user is logged in.
 */
public final class LicenseInfo {

	private final Context context;

	private LicenseInfo(Context context) {
		this.context = context;
	}

	public static LicenseInfo getInstance(Context context) {
		// Keeping the application context means this object holds no activity.
		return new LicenseInfo(context.getApplicationContext());
	}

	public boolean isLicensed() {
		return LoginSession.getInstance(context).isLoggedIn();
	}

	public String getDescription() {
		if (isLicensed()) {
			// The logged-in user name fills the placeholder of license_description.
			return context.getString(R.string.license_description, LoginSession.getInstance(context).getUserName());
		}
		return context.getString(R.string.license_none);
	}
}
