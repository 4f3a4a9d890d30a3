/*
 * Reads and writes private-mode SharedPreferences, either the fixed "CsPreferences" file or one
 * named by the caller. A null context never throws here: lookups return null or the caller's
 * default, and putIntPref does nothing; a caller-named file also needs a name that
 * StringUtils.hasText accepts.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.StringUtils;

public final class PreferencesUtils {
    /** Returns editor of the default preferences, or null without context */
    public final static SharedPreferences.Editor getPrefsEditor(Context context) {
        SharedPreferences.Editor result = null;

        if (context != null) {
            // Uses the same file and mode as getDefaultPrefs, so edits made through this editor
            // change what that method reads.
            SharedPreferences prefs = context.getSharedPreferences("CsPreferences", Context.MODE_PRIVATE);
            if (prefs != null) {
                result = prefs.edit();
            }
        }
        return result;
    }

    private final static SharedPreferences.Editor getEditorFor(Context context,
                                                               String prefsName) {
        SharedPreferences.Editor editor = null;

        if (context != null) {
            SharedPreferences prefs = getPrefsFor(context, prefsName);
            if (prefs != null) {
                editor = prefs.edit();
            }
        }

        return editor;
    }

    /**
     * Returns null for a null context or a name failing StringUtils.hasText, which getIntPref
     * turns into defaultValue and getEditorFor into a null editor.
     */
    private final static SharedPreferences getPrefsFor(Context context, String prefsName) {
        SharedPreferences prefs = null;

        if ((context != null) && StringUtils.hasText(prefsName)) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public final static SharedPreferences getDefaultPrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("CsPreferences", Context.MODE_PRIVATE);
    }

    public final static int getIntPref(Context context, String prefsName,
                                       String prefName,
                                       int defaultValue) {
        SharedPreferences prefs = getPrefsFor(context, prefsName);
        return prefs == null ? defaultValue : prefs.getInt(prefName, defaultValue);
    }

    public final static void putIntPref(Context context, String prefsName,
                                        String prefName,
                                        int value) {
        SharedPreferences.Editor editor = getEditorFor(context, prefsName);

        if (editor != null) {
            editor.putInt(prefName, value);
            // apply updates the in-memory preferences at once but writes to disk asynchronously,
            // so a later getIntPref sees the value immediately.
            editor.apply();
        }
    }

}
