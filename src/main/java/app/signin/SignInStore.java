/*
 * A process-wide store for reading saved Google Sign-In data from a SharedPreferences file.
 * getInstance lazily creates the single instance under a static lock; getString reads preferences
 * under a per-instance lock. getSavedAccount first looks up the default account id, then the JSON
 * stored under "googleSignInAccount:<id>", and parses it with GoogleSignInAccount.zab. It returns
 * null when the id is empty, the JSON is absent or parsing throws JSONException.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInStore {
    @GuardedBy("sLk")
    private static SignInStore instance;
    /**
     * Guards the creation and read of the shared instance.
     */
    private static final Lock instanceLock = new ReentrantLock();
    @GuardedBy("mLk")
    private final SharedPreferences prefs;
    /**
     * Serializes reads of prefs.
     */
    private final Lock prefsLock = new ReentrantLock();

    SignInStore(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    @NonNull
    public static SignInStore getInstance(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        Lock lock = instanceLock;
        // The lock is released before the normal return, and in the catch block before rethrowing
        // if anything fails.
        lock.lock();
        try {
            if (instance == null) {
                instance = new SignInStore(context.getApplicationContext());
            }
            SignInStore signInStore = instance;
            lock.unlock();
            return signInStore;
        } catch (Throwable th) {
            instanceLock.unlock();
            throw th;
        }
    }

    @Nullable
    protected final String getString(@NonNull String str) {
        prefsLock.lock();
        try {
            return this.prefs.getString(str, null);
        } finally {
            prefsLock.unlock();
        }
    }

    private static final String buildKey(String str, String str2) {
        // Capacity is both lengths plus one for the colon. For example, ("googleSignInAccount",
        // "abc") gives "googleSignInAccount:abc".
        StringBuilder sb = new StringBuilder(str.length() + 1 + String.valueOf(str2).length());
        sb.append(str);
        sb.append(":");
        sb.append(str2);
        return sb.toString();
    }

    @Nullable
    public GoogleSignInAccount getSavedAccount() {
        String string = getString("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        // A missing or empty id returns null without a second lookup.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String string2 = getString(buildKey("googleSignInAccount", string));
        if (string2 != null) {
            try {
                // A JSONException leaves the result null.
                googleSignInAccount = GoogleSignInAccount.zab(string2);
            } catch (JSONException unused) {
            }
        }
        return googleSignInAccount;
    }
}
