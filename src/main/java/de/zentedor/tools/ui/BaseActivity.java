/*
 * Provides an abstract FragmentActivity base class. It forwards lifecycle, activity-result and
 * permission-result callbacks to lists of registered listeners. It also saves and restores
 * registered widgets and retained fragments when the activity is recreated. Static helpers prefix
 * intent extra keys with the package name, so the put and get calls agree on keys. onCreate
 * records whether this is a recreation, rebuilds retained fragments and the result-pending flag
 * from the saved bundle, lets subclasses restore state, styles the window, and then flushes
 * deferred restore work queued in a shared PostQueue. Listeners bound to views are dropped when
 * their subtree is removed, and every listener list is cleared in onDestroy.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.common.ContextProvider;
import app.common.PermissionsCallback;
import app.fragments.FragmentList;
import app.fragments.RetainedFragment;
import app.prefs.ParcelStore;
import app.resources.ColorRes;
import app.resources.ViewRes;
import app.theme2.SystemBarStyle;
import app.ui.base.ActivityResultListener;
import app.ui.base.IntentRequest;
import app.ui.base.ItemCallbacks;
import app.ui.base.ItemCallbacks.ActivateCallback;
import app.ui.base.ItemCallbacks.DismissCallback;
import app.ui.base.ItemCallbacks.HoverCallback;
import app.ui.base.ItemCallbacks.LoadCallback;
import app.ui.base.ItemCallbacks.SelectCallback;
import app.ui.base.ItemCallbacks.SwipeCallback;
import app.ui.base.ItemSelectListener;
import app.ui.base.PermissionResultListener;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util.IntentHelper;
import app.util.MathUtils;
import app.util.PostQueue;
import app.util.StringUtils;
import app.util.ThreadListenerRegistry;
import app.util2.ActivityHelper;
import app.util2.AppContextHolder;
import app.util2.BundleAccessor;
import app.util2.BundleWrapper;
import app.util2.ContextUtils;
import app.util2.IntentBundle;
import app.util2.Logger;
import app.util2.PermissionUtils;
import app.util2.PermissionUtils.Permission;

public abstract class BaseActivity extends FragmentActivity implements ContextProvider {
    private static final String LOG_TAG = "b";

    /**
     * Returns null unless both the context and the class are given, so callers can pass the result
     * straight to startIntentSafely, which ignores a null intent.
     */
    protected static final Intent createIntent(Context context, Class<?> cls) {
        Intent intent = null;
        if (context != null && cls != null) {
            intent = new Intent(context, cls);
        }
        return intent;
    }

    /**
     * Prefixes a key with the package name and a dot, so package "my.app" and key "count" give
     * "my.app.count". Every put*Extra and get*Extra call goes through this, so a reader must pass
     * a context from the same package as the writer, or the keys will not match.
     */
    protected static final String buildKey(Context context, String key) {
        return StringUtils.nullToEmpty(ContextUtils.getPackageName(context)) + "." + key;
    }

    /**
     * Builds a log prefix from the class name followed by a colon.
     */
    public static final String classTag(Class<?> cls) {
        return ContextUtils.getClassName(cls) + ":";
    }

    /**
     * Adds the fragment to the framework FragmentManager with container id 0, so the fragment has
     * no view slot. commit() is asynchronous, so the fragment is not attached yet when this
     * returns. If there is no manager or transaction, the fragment is returned unadded.
     */
    private final <T extends Fragment> T addFragment(T fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null) {
                transaction.add(0, fragment);
                transaction.commit();
            }
        }
        return fragment;
    }

    /**
     * Removes the given fragment in its own transaction; a null manager makes this a no-op.
     */
    public static final void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null) {
                if (Logger.DEBUG) {
                    Logger.debug(fragmentManager, "removeFragment: " + fragment);
                }
                transaction.remove(fragment);
                transaction.commit();
            }
        }
    }

    /**
     * Skips the call entirely when either argument is null, so callers need no null checks of
     * their own.
     */
    public static final void startIntentSafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            IntentHelper.startIntentSafely(context, intent);
        }
    }

    /**
     * The holder itself must be non-null; only a missing intent inside it is tolerated.
     */
    public static final void startActivityFromHolder(Context context, IntentBundle intentBundle) {
        startIntentSafely(context, intentBundle.getIntentOrNull());
    }

    /**
     * Starts the activity only when both the activity and the intent exist; otherwise nothing
     * happens and no result will arrive for requestCode.
     */
    public static final void startActivityForResultSafe(Activity activity, int requestCode, Intent intent) {
        if (activity != null && intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The holder must be non-null, because it is dereferenced before the null-safe start.
     */
    public static final void startActivityForResultFromHolder(Activity activity, int requestCode, IntentBundle intentBundle) {
        startActivityForResultSafe(activity, requestCode, intentBundle.getIntentOrNull());
    }

    /**
     * Does nothing without an intent or key; the value is stored under the package-prefixed key
     * from buildKey.
     */
    public static final void putStringExtra(Intent intent, Context context, String key, String value) {
        if (intent != null && key != null) {
            intent.putExtra(buildKey(context, key), value);
        }
    }

    public static final void putIntExtra(Intent intent, Context context, String key, int value) {
        if (intent != null && key != null) {
            intent.putExtra(buildKey(context, key), value);
        }
    }

    public static final void putDoubleExtra(Intent intent, Context context, String key, double value) {
        if (intent != null && key != null) {
            intent.putExtra(buildKey(context, key), value);
        }
    }

    public static final void putBooleanExtra(Intent intent, Context context, String key, boolean value) {
        if (intent != null && key != null) {
            intent.putExtra(buildKey(context, key), value);
        }
    }

    public static final void putSerializableExtra(Intent intent, Context context, String key, Serializable value) {
        if (intent != null && key != null) {
            intent.putExtra(buildKey(context, key), value);
        }
    }

    /**
     * Returns null for a null activity, so the Activity overloads below fall through to their
     * default value.
     */
    private static final Intent getActivityIntent(Activity activity) {
        return activity == null ? null : activity.getIntent();
    }

    /**
     * getExtras() returns null when the intent carries no extras; the getters treat that the same
     * as a missing key.
     */
    private static final Bundle getExtrasBundle(Intent intent) {
        return intent == null ? null : intent.getExtras();
    }

    /**
     * Returns defaultValue when the intent, its extras or the prefixed key is missing.
     */
    public static final double getDoubleExtra(Context context, Intent intent, String key, double defaultValue) {
        Bundle bundle = getExtrasBundle(intent);
        return bundle == null ? defaultValue : bundle.getDouble(buildKey(context, key), defaultValue);
    }

    public static final double getDoubleExtra(Activity activity, String key, double defaultValue) {
        return getDoubleExtra(activity, getActivityIntent(activity), key, defaultValue);
    }

    /**
     * Same lookup as getDoubleExtra, reading an int under the prefixed key.
     */
    public static final int getIntExtra(Context context, Intent intent, String key, int defaultValue) {
        Bundle bundle = getExtrasBundle(intent);
        return bundle == null ? defaultValue : bundle.getInt(buildKey(context, key), defaultValue);
    }

    public static final int getIntExtra(Activity activity, String key, int defaultValue) {
        return getIntExtra(activity, getActivityIntent(activity), key, defaultValue);
    }

    /**
     * Unlike the primitive getters, a key that is present but holds null also yields defaultValue,
     * because the default is applied after the lookup.
     */
    public static final String getStringExtra(Context context, Intent intent, String key, String defaultValue) {
        Bundle bundle = getExtrasBundle(intent);
        String value = bundle == null ? null : bundle.getString(buildKey(context, key));
        return value == null ? defaultValue : value;
    }

    public static final String getStringExtra(Activity activity, String key, String defaultValue) {
        return getStringExtra(activity, getActivityIntent(activity), key, defaultValue);
    }

    /**
     * Returns defaultValue when there are no extras or the prefixed key is absent.
     */
    public static final boolean getBooleanExtra(Context context, Intent intent, String key, boolean defaultValue) {
        Bundle bundle = getExtrasBundle(intent);
        return bundle == null ? defaultValue : bundle.getBoolean(buildKey(context, key), defaultValue);
    }

    public static final boolean getBooleanExtra(Activity activity, String key, boolean defaultValue) {
        return getBooleanExtra(activity, getActivityIntent(activity), key, defaultValue);
    }

    /**
     * Walks up the ViewParent chain from view until it reaches parentView or runs out of parents.
     * A view counts as its own descendant, so removing listeners for a view also drops the
     * listener that is the view itself.
     */
    private static final boolean isDescendantOf(View parentView, View view) {
        if (parentView == view) {
            return true;
        }
        ViewParent viewParent = view.getParent();
        boolean isDescendantOf = false;
        while (!isDescendantOf && viewParent != null) {
            if (viewParent == parentView) {
                isDescendantOf = true;
            } else {
                viewParent = viewParent.getParent();
            }
        }
        return isDescendantOf;
    }

    /**
     * Removes in place, advancing the index only when nothing was removed, so the element that
     * shifts into slot i is checked next. For example, [A, B] with both under rootView: A is
     * removed at i=0, then B moves to slot 0 and is removed there too.
     */
    private static final void removeViewListeners(View rootView, List<?> listenerList) {
        if (listenerList != null) {
            for (int i = 0; i < listenerList.size(); ) {
                Object item = listenerList.get(i);
                if (item instanceof View && isDescendantOf(rootView, (View) item)) {
                    if (Logger.DEBUG) {
                        String name = String.valueOf(item);
                        Logger.debug(BaseActivity.class, "remove listener from activity: " + name);
                    }
                    listenerList.remove(i);
                } else {
                    ++i;
                }
            }
        }
    }

    /**
     * Same in-place removal as removeViewListeners, but each removed SelectCallback first gets
     * onSelect, just as clearListeners does in onDestroy.
     */
    private static final void removeViewListenersAndNotify(View rootView, List<ItemCallbacks> listenerList, BaseActivity activity) {
        if (listenerList != null) {
            for (int i = 0; i < listenerList.size(); ) {
                ItemCallbacks listener = listenerList.get(i);
                if (listener instanceof View && isDescendantOf(rootView, (View) listener)) {
                    if (Logger.DEBUG) {
                        String name = String.valueOf(listener);
                        Logger.debug(BaseActivity.class, "remove listener from activity: " + name);
                    }
                    if (listener instanceof SelectCallback) {
                        ((SelectCallback) listener).onSelect(activity);
                    }
                    listenerList.remove(i);
                } else {
                    ++i;
                }
            }
        }
    }

    /**
     * Registry of objects whose widget state is written into and read back from the instance-state
     * bundle. Each entry's key is the package name followed directly by the caller's id.
     */
    private static final class InstanceStateList extends ArrayList<StateEntry> {
        private final String prefix;

        private InstanceStateList(Context context) {
            this.prefix = StringUtils.nullToEmpty(ContextUtils.getPackageName(context));
        }

        /**
         * Rejects a blank id or a null object. On recreation it restores straight away from the
         * bundle kept by onCreate. Keys join with no separator, so package "my.app" and id "web"
         * give "my.appweb". After runPendingRunnable clears savedInstanceState, registering still
         * succeeds but restores nothing. This is why registration belongs in restoreSavedState,
         * which runs before that point.
         */
        private final boolean addState(BaseActivity activity, String prefix, Object obj) {
            if (!StringUtils.hasText(prefix) || obj == null) {
                return false;
            } else {
                String key = this.prefix + prefix;
                if (Logger.DEBUG) {
                    Logger.debug(activity, "add to instanceState: " + key);
                }
                this.add(new StateEntry(key, obj));
                if (activity.isRecreated() && activity.savedInstanceState != null) {
                    Parcelable parcelable = activity.savedInstanceState.getParcelable(key);
                    return restoreState(activity, obj, parcelable);
                } else {
                    return true;
                }
            }
        }

        /**
         * Called from onSaveInstanceState for every registered entry. Objects that yield no state
         * (a null from captureState) are left out of the bundle.
         */
        private final void saveStates(Bundle bundle) {
            for (StateEntry entry : this) {
                Parcelable parcelable = captureState(entry.getValue());
                if (parcelable != null) {
                    bundle.putParcelable(entry.getKey(), parcelable);
                }
            }
        }

        // Failures while restoring are only logged; the object still counts as registered.
        private static final boolean restoreState(final BaseActivity activity, Object obj, final Parcelable parcelable) {
            // Holds the exception from whichever branch failed, so one log statement after the if
            // chain reports it.
            Exception error;
            if (obj instanceof ParcelStore) {
                // The queue is created lazily here and shared with the WebView branch, so
                // runPendingRunnable can flush all deferred restore work in one pass.
                if (activity.runnableHolder == null) {
                    activity.runnableHolder = new PostQueue();
                }
                try {
                    ((ParcelStore) obj).save(parcelable, activity.runnableHolder);
                    return true;
                } catch (Exception ex) {
                    error = ex;
                }
            } else if (obj instanceof TextView) {
                try {
                    ((TextView) obj).onRestoreInstanceState(parcelable);
                    return true;
                } catch (Exception ex) {
                    error = ex;
                }
            } else if (obj instanceof AbsListView) {
                try {
                    ((AbsListView) obj).onRestoreInstanceState(parcelable);
                    return true;
                } catch (Exception ex) {
                    error = ex;
                }
            } else if (!(obj instanceof WebView)) {
                return false;
            } else if (parcelable == null || parcelable instanceof Bundle) {
                final WebView webView = (WebView) obj;
                if (activity.runnableHolder == null) {
                    activity.runnableHolder = new PostQueue();
                }
                activity.runnableHolder.post(webView, new Runnable() {
                    public final void run() {
                        try {
                            webView.restoreState((Bundle) parcelable);
                        } catch (Exception ex) {
                            Logger.error(activity, ex);
                        }
                    }
                });
                return true;
            } else {
                return true;
            }
            Logger.error(activity, error);
            return true;
        }

        /**
         * Inverse of restoreState for the same four types. A WebView saves into a fresh Bundle,
         * which is why its restore branch expects a Bundle. Any other type yields null.
         */
        private static final Parcelable captureState(Object obj) {
            if (obj instanceof ParcelStore) {
                return ((ParcelStore) obj).load();
            } else if (obj instanceof TextView) {
                return ((TextView) obj).onSaveInstanceState();
            } else if (obj instanceof AbsListView) {
                return ((AbsListView) obj).onSaveInstanceState();
            } else if (obj instanceof WebView) {
                Bundle bundle = new Bundle();
                ((WebView) obj).saveState(bundle);
                return bundle;
            } else {
                return null;
            }
        }
    }

    /**
     * Immutable pairing of a prefixed bundle key with the object whose state is saved under it.
     */
    private static final class StateEntry {
        private final String key;
        private final Object value;

        private StateEntry(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        private final String getKey() {
            return key;
        }

        private final Object getValue() {
            return value;
        }
    }

    /**
     * Process-wide list that onCreate indexes with the intent extra "csActivityObjectIndex".
     */
    private final static class ObjectHolder {
        private static final List<Object> objects = new ArrayList<>();

        /**
         * Out-of-range indexes yield null, including the default -1 used when the extra is absent.
         */
        private static final Object getAt(int index) {
            return index >= 0 && index < objects.size() ? objects.get(index) : null;
        }
    }

    /**
     * Each entry may implement several ItemCallbacks subtypes. Every lifecycle hook below picks
     * out its own subtype by instanceof, so one listener can react to many events.
     */
    private List<ItemCallbacks> lifecycleListeners;
    private List<ActivityResultListener> activityResultListeners = null;
    private List<ItemSelectListener>     eventListeners           = null;
    private List<PermissionResultListener> permissionListeners = null;
    /**
     * Kept from onCreate only until runPendingRunnable clears it; InstanceStateList reads it to
     * restore registrations made during creation.
     */
    private Bundle                savedInstanceState;
    private InstanceStateList     instanceStateList;
    /**
     * Deferred restore work queued by InstanceStateList; it is created on demand and set back to
     * null once flushed.
     */
    private PostQueue             runnableHolder;
    /**
     * True when onCreate received a saved bundle; exposed through isRecreated().
     */
    private boolean               restoring    = false;
    /**
     * True while handlePermissionResult is iterating, so removals null out slots instead of
     * shifting indexes.
     */
    private boolean               dispatchingPermissions = false;
    private IntentBundle          intentHolder = null;
    private AppContextHolder      helper       = null;

    private static final int  KEY_RESULT_PENDING = ViewRes.result_pending;
    private static final int  KEY_RESTORABLE_STATE = ViewRes.restorable_state;
    /**
     * Set when permissions are requested and cleared when a result arrives. It is saved and
     * restored across recreation under KEY_RESULT_PENDING.
     */
    private boolean               resultPending              = false;
    private FragmentList          restorables                = null;
    private static final String   KEY_FRAGMENT_TAG           = BaseActivity.class.getSimpleName() + "_rfch";
    private static final int      KEY_FINISH_REQUESTED = ViewRes.finish_after_transition;
    /**
     * Read from the launching intent. When set, finish() routes once through
     * finishAfterTransition.
     */
    private boolean               finishRequested            = false;
    private boolean               persistRequested           = false;

    /**
     * Defaults to the content view; onCreate makes it focusable when both needsInputFix and
     * shouldClearFocusOnBack return true.
     */
    protected View getFocusableView() {
        return getRootView();
    }

    /**
     * Returning false keeps the queued restore work and savedInstanceState until the subclass
     * calls runPendingRunnable itself.
     */
    protected boolean shouldRunPendingRunnable() {
        return true;
    }

    /**
     * Hook called from onCreate after retained fragments and resultPending are restored. obj and
     * type come from the intent extras "csActivityObjectIndex" and "csActivityObjectType".
     * savedInstanceState is null on a first launch.
     */
    protected void restoreSavedState(Bundle savedInstanceState, Object obj, int type) {
    }

    protected boolean shouldClearFocusOnBack() {
        return false;
    }

    /**
     * A null helper means a first launch, so resultPending keeps its field default of false.
     */
    protected void restoreResultPending(ActivityHelper helper) {
        if (helper != null) {
            this.resultPending = helper.getBooleanAt(KEY_RESULT_PENDING);
        }
    }

    protected void releaseActivity() {
        ActivityTransitions.applyBackwardTransition(this);
    }

    /**
     * Notifies ActivateCallback listeners and dismisses retained fragments before super.finish(),
     * then applies the backward transition.
     */
    protected void finishInternal() {
        notifyBeforeFinish();
        if (restorables != null) {
            restorables.dismissAll();
        }
        super.finish();
        releaseActivity();
    }

    protected void notifyBeforeFinish() {
        if (lifecycleListeners != null) {
            for (ItemCallbacks listener : lifecycleListeners) {
                if (listener instanceof ActivateCallback) {
                    ((ActivateCallback) listener).onActivate(this);
                }
            }
        }
    }

    /**
     * Every path that delivers permission results ends here; onRequestPermissionsResult passes
     * manual=false. Listeners run in order, and the count is fixed at the start, so listeners
     * added during dispatch wait for the next result. Only the outermost call (priorDispatching
     * false) removes the nulled slots, so a nested dispatch cannot shift indexes under an outer
     * loop.
     */
    public final void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, boolean manual) {
        resultPending = false;

        // While dispatching, handled listeners are nulled out instead of removed to keep indices stable.
        final boolean priorDispatching = dispatchingPermissions;
        dispatchingPermissions = true;
        if (permissionListeners != null) {
            for (int i = 0, len = permissionListeners.size(); i < len; i++) {
                PermissionResultListener listener = permissionListeners.get(i);
                if (listener != null) {
                    // The slot is emptied before the call and refilled only if the listener
                    // returns false. For example, with [A, B], if A handles the code and B does
                    // not, the list becomes [null, B] and is compacted to [B].
                    permissionListeners.set(i, null);
                    if (!listener.onRequestPermissionsResult(this, requestCode, permissions, grantResults, manual)) {
                        permissionListeners.set(i, listener);
                    }
                }
            }
            if (!priorDispatching) {
                for (int i = 0; i < permissionListeners.size(); ) {
                    if (permissionListeners.get(i) == null) {
                        permissionListeners.remove(i);
                    } else {
                        i++;
                    }
                }
            }
        }
        dispatchingPermissions = priorDispatching;
        // Computed after all listeners have run and passed to the subclass hook, whether or not
        // any listener handled the code.
        final boolean succeeded = PermissionUtils.allResultsGranted(permissions, grantResults, manual);
        if (Logger.DEBUG) {
            // The debug log covers the longer of the two arrays and prints "N/A" for missing
            // results. For example, 3 names with 2 results log indexes 0 to 2.
            final int requestedCount = ArrayUtils.length(permissions);
            final int granedCount = grantResults == null ? 0 : grantResults.length;
            final int size = Math.max(requestedCount, granedCount);
            Logger.debug(this, "onPermissionsRequest (succeeded: " + succeeded + ", manual: " + manual + ", size: " + size + ")");
            for (int i = 0; i < size; i++) {
                final String result;
                if (i < granedCount) {
                    result = MathUtils.intToString(grantResults[i]);
                } else {
                    result = "N/A";
                }
                Logger.debug(this, "permission (" + i + "): " + StringUtils.nullToEmpty(ArrayUtils.getOrNull(permissions, i)) + " - " + result);
            }
        }
        onPermissionResult(requestCode, permissions, grantResults, succeeded, manual);
    }

    /**
     * Subclass hook called after all listeners; succeeded reflects
     * PermissionUtils.allResultsGranted for the whole request.
     */
    @SuppressLint("MissingPermission")
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, boolean succeeded, boolean manual) {
    }

    /**
     * Attaches the fragment with no container and tracks it by name. Tracked fragments are saved
     * under KEY_RESTORABLE_STATE and dismissed when the activity finishes.
     */
    public final <T extends RetainedFragment> T registerRestorable(String name, T fragment) {
        fragment = addFragment(fragment);
        if (restorables == null) {
            restorables = new FragmentList();
        }
        restorables.add(name, fragment);
        return fragment;
    }

    /**
     * Writes the state that onCreate reads back through ActivityHelper and restoreResultPending;
     * overrides must keep the same keys.
     */
    protected void saveRestorableState(BundleWrapper sb) {
        if (restorables != null) {
            sb.putBundleAt(KEY_RESTORABLE_STATE, restorables.save(this));
        }
        sb.putBooleanAt(KEY_RESULT_PENDING, resultPending);
    }

    /**
     * Returns true only when the listener was not already present (by equals); repeat
     * registrations are ignored.
     */
    public final boolean addActivityResultListener(ActivityResultListener listener) {
        boolean retVal = false;
        if (activityResultListeners == null) {
            activityResultListeners = new ArrayList<>();
        }
        if (!activityResultListeners.contains(listener)) {
            activityResultListeners.add(listener);
            retVal = true;
        }
        return retVal;
    }

    /**
     * The handler must be a View, so removeListenersForView can drop it when its subtree goes
     * away.
     */
    public final <E extends View & ItemSelectListener> boolean addEventListener(E handler) {
        boolean retVal = false;
        if (eventListeners == null) {
            eventListeners = new ArrayList<>();
        }
        if (!eventListeners.contains(handler)) {
            eventListeners.add(handler);
            retVal = true;
        }
        return retVal;
    }

    /**
     * Null listeners and duplicates are rejected, and the result says whether the listener was
     * added.
     */
    public final boolean addPermissionListener(PermissionResultListener listener) {
        boolean retVal = false;
        if (listener != null) {
            if (permissionListeners == null) {
                permissionListeners = new ArrayList<>();
            }
            if (!permissionListeners.contains(listener)) {
                permissionListeners.add(listener);
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * The id becomes part of the bundle key, so it must stay the same across recreations for the
     * restore to find the state.
     */
    public final boolean registerWebView(String preferenceId, WebView webView) {
        return registerInstanceState(preferenceId, webView);
    }

    /**
     * The registry is created on first use, bound to this activity's package name.
     */
    private final boolean registerInstanceState(String prefix, Object obj) {
        if (instanceStateList == null) {
            instanceStateList = new InstanceStateList(this);
        }
        return instanceStateList.addState(this, prefix, obj);
    }

    /**
     * Called from onDestroy. SelectCallback listeners get onSelect before the lifecycle list is
     * emptied, matching the notification in removeViewListenersAndNotify.
     */
    private final void clearListeners() {
        if (permissionListeners != null) {
            permissionListeners.clear();
        }
        if (activityResultListeners != null) {
            activityResultListeners.clear();
        }
        if (eventListeners != null) {
            eventListeners.clear();
        }
        if (lifecycleListeners != null) {
            for (ItemCallbacks listener : lifecycleListeners) {
                if (listener instanceof SelectCallback) {
                    ((SelectCallback) listener).onSelect(this);
                }
            }
            lifecycleListeners.clear();
        }
    }

    /**
     * Drops every listener that is view or one of its descendants from all four lists; only
     * lifecycle listeners are notified.
     */
    protected final void removeListenersForView(View view) {
        removeViewListeners(view, permissionListeners);
        removeViewListeners(view, activityResultListeners);
        removeViewListeners(view, eventListeners);
        removeViewListenersAndNotify(view, lifecycleListeners, this);
    }

    /**
     * Stops at the first listener that returns true, so later listeners never see a result that
     * was already handled.
     */
    protected boolean dispatchEventListeners(int requestCode, int resultCode, IntentRequest request) {
        if (eventListeners != null) {
            for (ItemSelectListener listener : eventListeners) {
                if (listener.onItemSelected(this, requestCode, resultCode, request)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The flush is posted through runOnUiThread and sets runnableHolder to null afterwards, so
     * queued work runs once. savedInstanceState is cleared right away, so later registrations are
     * no longer restored from it.
     */
    protected final void runPendingRunnable() {
        if (runnableHolder != null) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (runnableHolder != null) {
                        if (Logger.DEBUG) {
                            Logger.debug(this, "runRunnableHolder()");
                        }
                        runnableHolder.flush();
                    }
                    runnableHolder = null;
                }
            });
        }
        savedInstanceState = null;
    }

    /**
     * A null request sets the result with no data intent.
     */
    public void setResultWithState(int resultCode, IntentRequest result) {
        setResult(resultCode, result == null ? null : result.getIntentOrNull());
    }

    /**
     * result must be non-null; only its intent may be missing.
     */
    public void setResultWithHolder(int resultCode, IntentBundle result) {
        setResult(resultCode, result.getIntentOrNull());
    }

    /**
     * Created once on first call and then reused for the rest of the activity's life.
     */
    public final AppContextHolder getHelper() {
        if (helper == null) {
            helper = new AppContextHolder(this);
        }
        return helper;
    }

    /**
     * Wraps getIntent() as it stands on the first call and reuses that holder afterwards. onCreate
     * reads the object index, object type and finish flag through it.
     */
    public final IntentBundle getIntentHolder() {
        if (intentHolder == null) {
            intentHolder = new IntentBundle(this, getIntent());
        }
        return intentHolder;
    }

    /**
     * The cast is unchecked; a wrong target type fails at the caller's use site rather than here.
     */
    protected final <E extends View> E findViewTyped(int id) {
        final View view = findViewById(id);
        return view == null ? null : (E) view;
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * On API 21 and later, a pending finishRequested sends one call through finishAfterTransition.
     * Clearing the flag first means any later finish() call takes the plain finishInternal path.
     */
    @Override
    public final void finish() {
        if (Logger.DEBUG) {
            Logger.info(this, "finish()");
        }
        if (!isFinishing() && finishRequested) {
            finishRequested = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
                return;
            }
        }
        finishInternal();
    }

    /**
     * Clears finishRequested, then applies the backward transition before handing over to the
     * framework.
     */
    @Override
    public final void finishAfterTransition() {
        if (Logger.DEBUG) {
            Logger.info(this, "finishAfterTransition()");
        }
        finishRequested = false;
        releaseActivity();
        super.finishAfterTransition();
    }

    protected final double getDoubleExtra(String key, double defaultValue) {
        return getDoubleExtra(this, key, defaultValue);
    }

    protected final int getIntExtra(String key, int defaultValue) {
        return getIntExtra(this, key, defaultValue);
    }

    protected final String getStringExtra(String key, String defaultValue) {
        return getStringExtra(this, key, defaultValue);
    }

    protected final boolean getBooleanExtra(String key, boolean defaultValue) {
        return getBooleanExtra(this, key, defaultValue);
    }

    protected void onHandleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * All result listeners always run first, then the subclass hook, then event listeners until
     * one returns true. The "not handled" warning depends only on the event listeners.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Logger.DEBUG) {
            Logger.debug(this, "onActivityResult()");
        }
        if (activityResultListeners != null) {
            for (ActivityResultListener listener : activityResultListeners) {
                listener.onActivityResult(this, requestCode, resultCode, data);
            }
        }
        onHandleActivityResult(requestCode, resultCode, data);
        boolean handled = dispatchEventListeners(requestCode, resultCode, IntentRequest.create(this, data));
        if (!handled && Logger.DEBUG) {
            Logger.warn(this, "requestCode \"" + requestCode + "\" not handled!");
        }
    }

    /**
     * When focus clearing is enabled and an EditText has focus, the keyboard is hidden. If
     * clearing the text focus succeeds, this press is consumed and the activity stays open, so a
     * second press navigates back.
     */
    @Override
    public void onBackPressed() {
        if (Logger.DEBUG) {
            Logger.info(this, "onBackPressed()");
        }
        boolean allowBack = true;
        if (shouldClearFocusOnBack()) {
            View focusView = getCurrentFocus();
            if (focusView instanceof EditText) {
                ViewUtils.hideSoftInput(focusView);
                allowBack = !ViewUtils.clearTextFocusOf(this);
            }
        }
        if (allowBack) {
            super.onBackPressed();
            releaseActivity();
        }
    }

    /**
     * final, so the creation order is fixed: record recreation state, restore fragments and flags,
     * call the subclass hook, style the window, apply workarounds, and flush deferred work last.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState1) {
        if (Logger.DEBUG) {
            Logger.info(this, "onCreate(): " + savedInstanceState1);
        }
        // Set before super.onCreate so anything reached from it already sees isRecreated() and the
        // saved bundle.
        savedInstanceState = savedInstanceState1;
        restoring = savedInstanceState1 != null;
        super.onCreate(savedInstanceState1);
        // Only logs through Log.wtf; creation continues either way.
        if (!ContextUtils.MINIFY_ENABLED) {
            Log.wtf(LOG_TAG, "MinifyEnabled may not activated. Please check the app grade file to set MinifyEnabled!");
        }
        BundleAccessor bundle = getIntentHolder();
        int objectIndex = bundle.getIntOr("csActivityObjectIndex", -1);
        int objectType = bundle.getIntOr("csActivityObjectType", 0);
        finishRequested = bundle.getBooleanAt(KEY_FINISH_REQUESTED);
        Object obj = ObjectHolder.getAt(objectIndex);
        // Built only when recreating; on a first launch restorables stays null and resultPending
        // false.
        ActivityHelper helper = savedInstanceState1 == null ? null : new ActivityHelper(this, savedInstanceState1, KEY_RESTORABLE_STATE, KEY_FRAGMENT_TAG);
        this.restorables = helper == null ? null : helper.getComponents();
        restoreResultPending(helper);
        restoreSavedState(savedInstanceState1, obj, objectType);
        applyWindowStyle();
        applyLayoutMode();
        // Applies only below API 28 and only on recreation.
        if (Build.VERSION.SDK_INT < 28 && savedInstanceState1 != null) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                if (attrs != null) {
                    int softInputMode = attrs.softInputMode;
                    // Splits the mode into the state bits (mask 0x0f) and the rest. If the state
                    // is STATE_HIDDEN (2), it becomes STATE_UNCHANGED (1) while the adjust bits
                    // are kept. For example, ADJUST_RESIZE|STATE_HIDDEN = 0x12 becomes 0x11.
                    int ignoreFlags = softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
                    int inputFlags = softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
                    if (inputFlags == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                        if (Logger.DEBUG) {
                            Logger.debug(this, "Bugfix API < 28 bug for softInputState state hidden when recreating");
                        }
                        ignoreFlags |= WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
                        window.setSoftInputMode(ignoreFlags);
                    }
                }
            }
        }
        // The focus fix is off by default; a subclass must enable both needsInputFix and
        // shouldClearFocusOnBack for the focusable view to be made focusable.
        if (needsInputFix()) {
            View focusView = getFocusableView();
            if (focusView != null && shouldClearFocusOnBack()) {
                focusView.setFocusable(true);
                focusView.setFocusableInTouchMode(true);
            }
        }

        if (shouldRunPendingRunnable()) {
            runPendingRunnable();
        }
    }

    protected boolean needsInputFix() {
        return false;
    }

    /**
     * On recreation this applies the backward transition, otherwise the forward one.
     */
    protected void applyLayoutMode() {
        if (isRecreated()) {
            ActivityTransitions.applyBackwardTransition(this);
        } else {
            ActivityTransitions.applyForwardTransition(this);
        }
    }

    /**
     * A color of 0 from the resources is treated as unset and leaves that bar's style untouched.
     */
    protected SystemBarStyle createStatusBarStyle() {
        SystemBarStyle style = new SystemBarStyle();
        int statusBarColor = ViewUtils.getColor(this, ColorRes.statusBarColor);
        if (statusBarColor != 0) {
            style.getStatusBar().setColor(statusBarColor);
        }
        int navigationBarColor = ViewUtils.getColor(this, ColorRes.navigationBarColor);
        if (navigationBarColor != 0) {
            style.getNavigationBar().setColor(navigationBarColor);
        }
        return style;
    }

    /**
     * Below KitKat the window is left unstyled.
     */
    private final void applyWindowStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarStyle style = createStatusBarStyle();
            style.applyTo(getWindow());
        }
    }

    /**
     * Returns the android.R.id.content container of the decor view, or null when there is no
     * window; the cast to E is unchecked.
     */
    public final <E extends View> E getContentView() {
        final Window window = getWindow();
        if (window == null) {
            return null;
        } else {
            View decorView = window.getDecorView();
            return (E) decorView.findViewById(android.R.id.content);
        }
    }

    public final <E extends View> E getRootView() {
        return getContentView();
    }

    @Override
    protected void onDestroy() {
        if (Logger.DEBUG) {
            Logger.info(this, "onDestroy()");
        }
        // Unregisters from the thread listener registry before clearing listeners, then lets the
        // framework destroy the activity.
        ThreadListenerRegistry.unregisterListener(this);
        clearListeners();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (Logger.DEBUG) {
            Logger.info(this, "onPause()");
        }
        // HoverCallback listeners are notified before super.onPause. A listener must not add or
        // remove lifecycle listeners from inside onHover, because the for-each iterator would
        // fail.
        if (lifecycleListeners != null) {
            for (ItemCallbacks listener : lifecycleListeners) {
                if (listener instanceof HoverCallback) {
                    ((HoverCallback) listener).onHover(this);
                }
            }
        }
        super.onPause();
    }

    /**
     * Each LoadCallback is called before super.onPostCreate. A failing listener is reported and
     * does not stop the others.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        if (Logger.DEBUG) {
            Logger.info(this, "onPostCreate()");
        }
        if (lifecycleListeners != null) {
            try {
                // The size is re-read and elements are fetched with getOrNull on every step, so a
                // listener that removes entries cannot cause an index error.
                for (int i = 0; i < CollectionUtils.sizeOf(lifecycleListeners); i++) {
                    LoadCallback listener = ContextUtils.castOrNull(CollectionUtils.getOrNull(lifecycleListeners, i), LoadCallback.class);
                    if (listener != null) {
                        try {
                            listener.onLoad(this);
                        } catch (Exception ex) {
                            Logger.report(this, ex, true);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.report(this, ex, true);
            }
        }
        super.onPostCreate(savedInstanceState);
    }

    /**
     * final; the framework result is always routed through handlePermissionResult with
     * manual=false.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, permissions, grantResults, false);
    }

    /**
     * DismissCallback listeners run after super.onResume, using the same size-checked loop and
     * per-listener error reporting as onPostCreate.
     */
    @Override
    protected void onResume() {
        if (Logger.DEBUG) {
            Logger.info(this, "onResume()");
        }
        super.onResume();
        if (lifecycleListeners != null) {
            try {
                for (int i = 0; i < CollectionUtils.sizeOf(lifecycleListeners); i++) {
                    DismissCallback listener = ContextUtils.castOrNull(CollectionUtils.getOrNull(lifecycleListeners, i), DismissCallback.class);
                    if (listener != null) {
                        try {
                            listener.onDismiss(this);
                        } catch (Exception ex) {
                            Logger.report(this, ex, true);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.report(this, ex, true);
            }
        }
    }

    /**
     * final, so subclasses save through saveRestorableState. Registered widget states go into
     * outState first, then the restorable fragments and resultPending, which onCreate reads back.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        if (Logger.DEBUG) {
            Logger.debug(this, "onSaveInstanceState()");
        }
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (instanceStateList != null) {
                instanceStateList.saveStates(outState);
            }
            BundleWrapper bundle = new BundleWrapper(this, outState);
            if (persistRequested) {
                bundle.putBoolean(KEY_FRAGMENT_TAG, true);
            }
            saveRestorableState(bundle);
        }
    }

    /**
     * Passes straight to the framework; the persistable variant adds no state of its own.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        if (Logger.DEBUG) {
            Logger.debug(this, "onStart()");
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (Logger.DEBUG) {
            Logger.info(this, "onStop()");
        }
        // SwipeCallback listeners are notified before super.onStop, under the same rule against
        // changing the list during the loop as onPause.
        if (lifecycleListeners != null) {
            for (ItemCallbacks listener : lifecycleListeners) {
                if (listener instanceof SwipeCallback) {
                    ((SwipeCallback) listener).onSwipe(this);
                }
            }
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Logger.DEBUG) {
            Logger.info(this, "onWindowFocusChanged(" + hasFocus + ")");
        }
    }

    /**
     * Same as addLifecycleListenerIfAbsent: null and duplicate listeners are ignored.
     */
    public final boolean addLifecycleListener(ItemCallbacks listener) {
        return addLifecycleListenerIfAbsent(listener);
    }

    public final boolean addLifecycleListenerIfAbsent(ItemCallbacks listener) {
        boolean retVal = false;
        if (listener != null) {
            if (lifecycleListeners == null) {
                lifecycleListeners = new ArrayList<>();
            }
            if (!lifecycleListeners.contains(listener)) {
                lifecycleListeners.add(listener);
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Sets resultPending but registers no listener, so the outcome reaches only the
     * onPermissionResult hook and any listeners already registered.
     */
    public final void requestPermissionList(int requestCode, List<Permission> permissions) {
        resultPending = true;
        PermissionUtils.requestPermissionNames(this, requestCode, Permission.toPermissionNames(permissions));
    }

    /**
     * Without a listener nothing is requested and false is returned. Otherwise a one-shot listener
     * for requestCode is registered before the request is made.
     */
    public final boolean requestPermissionsVarargs(int requestCode, PermissionsCallback listener, Permission... permissions) {
        boolean retVal = false;
        if (listener != null) {
            addPermissionListener(createPermissionListener(requestCode, listener));
            resultPending = true;
            PermissionUtils.requestPermissions(this, requestCode, permissions);
            retVal = true;
        }
        return retVal;
    }

    /**
     * Same as requestPermissionsVarargs, taking the permissions as an Iterable.
     */
    public final boolean requestPermissionsWithCallback(int requestCode, PermissionsCallback listener, Iterable<Permission> permissions) {
        boolean retVal = false;
        if (listener != null) {
            addPermissionListener(createPermissionListener(requestCode, listener));
            resultPending = true;
            PermissionUtils.requestPermissionList(this, requestCode, permissions);
            retVal = true;
        }
        return retVal;
    }

    // Wraps a one-shot callback that unregisters itself once its request code was answered.
    private final PermissionResultListener createPermissionListener(final int requestCode, final PermissionsCallback listener) {
        // Captured so the listener answers only results delivered to the activity that created it;
        // results for other activities or codes return false and leave it registered.
        final BaseActivity activity = this;
        return new PermissionResultListener() {
            @Override
            public boolean onRequestPermissionsResult(BaseActivity act, int code, String[] permissions, int[] grantResults, boolean manual) {
                if (act == activity && code == requestCode) {
                    final boolean succeeded = PermissionUtils.allResultsGranted(permissions, grantResults, manual);
                    if (Logger.DEBUG) {
                        final int requestedCount = ArrayUtils.length(permissions);
                        final int granedCount = grantResults == null ? 0 : grantResults.length;
                        final int size = Math.max(requestedCount, granedCount);
                        Logger.debug(act, "onPermissionsRequest (succeeded: " + succeeded + ", manual: " + manual + ", size: " + size + ")");
                        for (int i = 0; i < size; i++) {
                            final String result;
                            if (i < granedCount) {
                                result = MathUtils.intToString(grantResults[i]);
                            } else {
                                result = "N/A";
                            }
                            Logger.debug(act, "permission (" + i + "): " + StringUtils.nullToEmpty(ArrayUtils.getOrNull(permissions, i)) + " - " + result);
                        }
                    }
                    // Inside handlePermissionResult, the slot is already null, so this finds
                    // nothing; returning true is what keeps the slot empty there. Outside a
                    // dispatch it removes the listener directly.
                    activity.removePermissionListener(this);
                    listener.onPermissionsResult(activity, code, permissions, grantResults, succeeded, manual);
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * getCallingActivity is non-null only when this activity was started for a result.
     */
    public final boolean hasCallingActivity() {
        return getCallingActivity() != null;
    }

    public final boolean isRecreated() {
        return restoring;
    }

    /**
     * Null-safe; returns true only when the listener was present and removed.
     */
    public final boolean removeLifecycleListener(ItemCallbacks listener) {
        return listener != null && lifecycleListeners != null && lifecycleListeners.remove(listener);
    }

    public final boolean removeEventListener(ItemSelectListener listener) {
        return eventListeners != null && eventListeners.remove(listener);
    }

    /**
     * During a dispatch the slot is set to null so the loop's indexes stay valid, and the
     * outermost handlePermissionResult removes it later. Otherwise the listener is removed at
     * once.
     */
    public final boolean removePermissionListener(PermissionResultListener listener) {
        boolean retVal = false;
        if (listener != null && permissionListeners != null) {
            if (dispatchingPermissions) {
                int index = permissionListeners.indexOf(listener);
                if (CollectionUtils.hasIndex(permissionListeners, index)) {
                    retVal = true;
                    permissionListeners.set(index, null);
                }
            } else {
                retVal = permissionListeners.remove(listener);
            }
        }
        return retVal;
    }
}
