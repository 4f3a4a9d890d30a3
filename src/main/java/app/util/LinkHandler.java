/*
 * Decides whether a URL stays in the app or is handed off: handleLink returns true to keep it
 * in-app and false when it is refused, dialed or passed to IntentHelper. Configuration goes
 * through fluent setters that return this. A hand-off with finishFromCaller set raises
 * finishRequested, which callers read through isFinishRequested, but only once a subpage type is
 * set.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.zentedor.tools.ui.CsSubpageType;

import java.util.List;
import java.util.Locale;

public final class LinkHandler {
    public interface LinkInterceptor {
        boolean accept(Context context, String url);
    }

    private boolean allowInApp = false;
    private String[][] allowedPrefixes = null;
    private List<List<String>> allowedPatterns = null;
    private boolean enabled = true;
    private boolean active = true;
    private Integer index = null;
    private LinkInterceptor interceptor = null;
    private CsSubpageType subpageType;
    private boolean finishRequested = false;
    private Bundle savedState = null;

    /**
     * Only ever raises the flag, never clears it; without a subpage type the caller's request is
     * dropped.
     */
    private final void markFinished(boolean finishFromCaller) {
        if (!finishFromCaller) return;
        if (subpageType != null) finishRequested = true;
    }

    /**
     * Substring match, not prefix match: true if text contains any item of any non-null inner
     * list; a null outer list gives false.
     */
    private static final boolean matchesAnyList(List<List<String>> lists, String text) {
        if (lists == null) return false;
        for (List<String> list : lists) {
            if (list == null) continue;
            for (String item : list) {
                if (text.contains(item)) return true;
            }
        }
        return false;
    }

    /**
     * Same check over arrays, so setAllowedPrefixes entries match anywhere in the URL. The caller
     * lowercases only the URL, so an entry containing uppercase letters never matches.
     */
    private static final boolean matchesAnyArray(String[][] arrays, String text) {
        if (arrays == null) return false;
        for (String[] array : arrays) {
            if (array == null) continue;
            for (String element : array) {
                if (text.contains(element)) return true;
            }
        }
        return false;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean handleLink(Context context, String url, boolean finishFromCaller) {
        if (url == null) return false;
        // The interceptor is consulted only when a context is present.
        if (context != null && interceptor != null && !interceptor.accept(context, url)) return false;
        if (url.startsWith("mailto:")) {
            IntentHelper.openIntentUri(context, url);
            markFinished(finishFromCaller);
            return false;
        }
        if (url.startsWith("tel:")) {
            // Without a context no dial happens and true is returned; neither branch calls
            // markFinished.
            if (context != null) {
                context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
                return false;
            }
            return true;
        }
        if (StringUtils.containsIgnoreCase(url, ".pdf")) {
            IntentHelper.openIntentUri(context, url);
            markFinished(finishFromCaller);
            return false;
        }
        // With no lists set, allowInApp alone decides and nothing is handed off.
        if (allowedPrefixes == null && allowedPatterns == null) {
            return allowInApp;
        }
        String lower = url.toLowerCase(Locale.ENGLISH);
        boolean allowed;
        if (matchesAnyArray(allowedPrefixes, lower)) allowed = true;
        else allowed = matchesAnyList(allowedPatterns, lower);
        if (allowed) return true;
        // A URL outside the lists is handed off unless in-app loading is allowed anyway.
        if (!allowInApp) {
            IntentHelper.openIntentUri(context, url);
            markFinished(finishFromCaller);
            return false;
        }
        return true;
    }

    public final int getIndex() {
        // An unset index reads as 0; hasIndex tells it apart from an explicit 0.
        return index == null ? 0 : index.intValue();
    }

    public final CsSubpageType getSubpageType() {
        return subpageType;
    }

    public final boolean hasIndex() {
        return index != null;
    }

    public final boolean isFinishRequested() {
        return finishRequested;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean hasSavedState() {
        return savedState != null;
    }

    public final Bundle getSavedState() {
        return savedState;
    }

    public final LinkHandler setIndex(int value) {
        index = Integer.valueOf(value);
        return this;
    }

    public final LinkHandler setAllowedPrefixes(String... prefixes) {
        // Wraps the varargs as one row and drops any pattern lists, so only these entries are
        // checked afterward.
        allowedPrefixes = new String[][] { prefixes };
        allowedPatterns = null;
        return this;
    }

    public final LinkHandler setSubpageType(CsSubpageType type) {
        subpageType = type;
        return this;
    }
}
