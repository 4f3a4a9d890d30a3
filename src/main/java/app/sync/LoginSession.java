package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.StringUtils;

/**
 * The login of the app: the licence (char, id, name) taken from a licence code, kept in the
 * shared preferences "login". A login without a licence id leaves the user logged out.
 */
public final class LoginSession {

	private static final String PREFS_NAME = "login";
	private static final String KEY_LICENSE_CHAR = "licenseChar";
	private static final String KEY_LICENSE_ID = "licenseId";
	private static final String KEY_LICENSE_NAME = "licenseName";

	private static LoginSession instance = null;

	private final Context context;
	private final SharedPreferences prefs;

	private LoginSession(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized LoginSession getInstance(Context context) {
		if ((instance == null) || (instance.context != context.getApplicationContext())) {
			instance = new LoginSession(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return StringUtils.hasText(getUserId());
	}

	public void login(String licenseChar, String licenseId, String licenseName) {
		if (!StringUtils.hasText(licenseId)) {
			logout();
			return;
		}
		prefs.edit()
				.putString(KEY_LICENSE_CHAR, licenseChar)
				.putString(KEY_LICENSE_ID, licenseId)
				.putString(KEY_LICENSE_NAME, licenseName)
				.commit();
	}

	public void logout() {
		prefs.edit().clear().commit();
	}

	public String getUserId() {
		return prefs.getString(KEY_LICENSE_ID, "");
	}

	public String getUserName() {
		return prefs.getString(KEY_LICENSE_NAME, "");
	}
}
