/*
 * Restores, at construction, an activity's FragmentList from the nested saved-state wrapper at
 * parentIndex, plus a boolean flag defaulting to false; tag lookups then go through that list.
 */
package app.util2;

import android.app.Activity;
import android.os.Bundle;

import app.fragments.FragmentList;
import app.fragments.RetainedFragment;

public final class ActivityHelper
        extends BundleWrapper {
    public ActivityHelper(Activity activity, Bundle state, int parentIndex, String debugFlag) {
        super(activity, state);
        components = FragmentList.restore(getWrapperAt(parentIndex), activity);
        debuggable = getBoolean(debugFlag, false);
    }

    public final <T extends RetainedFragment> T findComponent(String tag) {
        // When restore produced no list, any tag yields null rather than throwing.
        return components == null ? null : components.get(tag);
    }

    public final FragmentList getComponents() {
        return components;
    }

    private final FragmentList components;
    private final boolean debuggable;
}
