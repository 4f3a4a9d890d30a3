/*
 * Runs a subpage's work as a cancellable task tied to a host activity, which supplies the context,
 * permission requests, results and finishing. run() calls runTask, which requests permissions,
 * calls onExecute, then requests permissions again, blocking the running thread while the host's
 * callback is pending. In async mode it then waits until executing is cleared or the task stops,
 * and only an unstopped task notifies its completion listener. inflateLayout must run before the
 * find helpers, which read the root view it stores. The stopped flag, set by cancel together with
 * an interrupt, is checked before each step.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.common.ContextProvider;
import app.common.PermissionsCallback;
import app.resources.ActionFlags;
import app.resources.LayoutRes;
import app.ui.base.IntentRequest;
import app.util.Cancellable;
import app.util.StringUtils;
import app.util.ThreadListenerRegistry;
import app.util2.Logger;
import app.util2.PermissionUtils;

public abstract class CsSubpageType extends Cancellable implements ContextProvider {

    /**
     * Called by run() with this task once it finishes without being stopped.
     */
    public interface OnCompleteListener {
        void onComplete(CsSubpageType s);
    }

    /**
     * run() calls this without a null check, so it must be set before the task runs; the public
     * constructor leaves it null.
     */
    private CsSubpageType.OnCompleteListener completionListener;
    private View rootView = null;
    /**
     * Null only after the public constructor; most helpers check for null, but handleBack and
     * registerContextMenu do not.
     */
    private AbstractSubpageActivity<?> host;
    /**
     * Passed unchanged to onExecute, onPrimaryAction and onSecondaryAction.
     */
    private final Object payload;
    /**
     * In async mode, actions are accepted only when dismissible, back finishes the host, and
     * runTask waits for executing to be cleared.
     */
    private boolean async;

    protected boolean dismissible = false;
    private boolean showFinishMessage = true;

    /**
     * Set by cancel and never reset, so a cancelled instance stays stopped.
     */
    private boolean stopped = false;

    /**
     * Set when an action is dispatched and cleared when runTask starts, so isPendingCall reports
     * an action that has not yet been followed by a run.
     */
    private boolean pendingCall = false;
    /**
     * Set by runTask; nothing in this class clears it, so in async mode a subclass must reset it
     * to end the wait in runTask.
     */
    protected boolean executing = false;

    /**
     * Written by the permission callback and read by the spinning worker thread; volatile makes
     * the callback's write visible to that loop.
     */
    private volatile boolean awaitingPermission = false;

    private boolean wrapped = false;

    @Keep
    public CsSubpageType() {
        super();
        payload = null;
        host = null;
        completionListener = null;
        async = false;
    }

    protected CsSubpageType(
            AbstractSubpageActivity<?> host) {

        // The host also serves as the completion listener; there is no payload and the task is
        // synchronous.
        this(host, host, null, false);
    }

    protected CsSubpageType(
            AbstractSubpageActivity<?> host,
            OnCompleteListener completionListener,
            Object payload,
            boolean async) {
        super();

        this.host = host;
        this.completionListener = completionListener;
        this.payload = payload;

        // cancel undoes this registration through unregisterThread.
        ThreadListenerRegistry.register(this, host);
        this.async = async;
    }

    private final void dispatchAction(int actionId, Object payload) {

        // Example: async true and dismissible false means the action is dropped; a synchronous
        // task always accepts it unless stopped.
        if ((!isStopped()) && ((!async) || (dismissible))) {
            pendingCall = true;
            onPrimaryAction(actionId, payload);
        }
    }

    private final void requestPermissions(boolean ignoreDenied) {

        // The default getPermissions returns null, so a subclass that does not override it never
        // triggers a request or a wait.
        List<PermissionUtils.Permission> permissions = getPermissions(ignoreDenied);

        if (permissions != null) {
            int permissionsRequestCode = getPermissionRequestCode();
            // A zero request code is treated as unset: it is only logged, and execution continues
            // without asking.
            if (permissionsRequestCode == 0) {
                if (Logger.enabled) {
                    Logger.warn(this, "Permissions needed, but getPermissionsRequestCode() return 0!");
                }
            } else {
                BaseActivity host = getHost();
                if (host != null) {
                    PermissionsCallback resultListener = new PermissionsCallback() {
                        @Override
                        public final void onPermissionsResult(
                                BaseActivity activity,
                                int requestCode,
                                String[] permissions,
                                int[] grantResults,
                                boolean aborted,
                                boolean canShowDialog) {

                            // An aborted request shows nothing and never cancels. A non-aborted
                            // result cancels this task and finishes the host when shouldProceed
                            // returns false. In every case the wait in the calling thread is
                            // released.
                            if (!aborted) {
                                PermissionUtils.showDeniedResults(activity, permissions, grantResults);
                                if (!CsSubpageType.this.shouldProceed(ignoreDenied)) {
                                    CsSubpageType.this.cancel();
                                    CsSubpageType.this.finishActivity();
                                }
                            }
                            awaitingPermission = false;
                        }
                    };

                    // The flag is raised before the request, so a callback that arrives before the
                    // loop starts still ends the wait.
                    awaitingPermission = true;
                    host.requestPermissionsWithCallback(permissionsRequestCode, resultListener, permissions);
                    // hold on, we won't do the next step until the permissions are here
                    while ((!isStopped()) && awaitingPermission) ; // just spinning around
                    awaitingPermission = false;
                }
            }
        }
    }

    private final synchronized boolean isExecuting() {

        return executing;
    }

    private final void runTask(Object payload) {

        // Clearing here marks any dispatched action as taken up by this run.
        pendingCall = false;

        if (!isStopped()) {
            // A synchronous task executes on every call; an async one skips execution while a
            // previous run is still marked executing.
            if ((!async) || (!executing)) {

                executing = true;

                // The first pass asks with ignoreDenied false and the second, after onExecute,
                // with true; the same flag reaches shouldProceed in the callback.
                requestPermissions(false);
                // A denied request may have cancelled the task, so it is checked again before
                // onExecute.
                if (!isStopped()) {
                    onExecute(payload);
                    requestPermissions(true);
                }
            }
            if (async) {
                // In async mode nothing here resets executing. The wait lasts until a subclass
                // clears the flag or the task is stopped, checking every 100 ms. An interrupt
                // during the sleep is logged and ends the wait.
                while ((!isStopped()) && isExecuting()) {
                    try {
                        Thread.sleep(100); /* FIXME replace busy waiting here */
                    } catch (InterruptedException e) {
                        Logger.error(this, e, true);
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
    }

    protected final boolean shouldOverrideUrl(String url, WebView view) {

        BaseActivity host = getHost();

        return (host != null) && host.registerWebView(url, view);
    }

    /**
     * Returns false when it has handled back by finishing the host (a running async task that is
     * not dismissible) and true to let normal back handling go on.
     */
    protected final boolean handleBack() {

        // TODO: Is there the potential for race condition.
        if ((!isStopped()) && (async) && (!dismissible)) {

            // No toast while the host is already finishing or when showFinishMessage is off.
            if (showFinishMessage && !isHostFinishing()) {
                ViewUtils.showToastOnUiThread(getHost(), ActionFlags.finishMessage, 1);
            }
            getHost().finish();

            return false;
        }

        return true;
    }

    public final void cancel() {

        stopped = true;
        // The interrupt also ends the 100 ms sleep in runTask's async wait.
        interrupt();

        ThreadListenerRegistry.unregisterThread(this);
    }

    protected final void performAction(int actionId) {

        dispatchAction(actionId, payload);
    }

    protected abstract void onPrimaryAction(int actionId, Object payload);

    protected final Button findButton(int resourceId) {

        return (Button) findView(resourceId);
    }

    protected final LinearLayout findLinearLayout(int resourceId) {

        return (LinearLayout) findView(resourceId);
    }

    protected final ListView findListView(int resourceId) {

        return (ListView) findView(resourceId);
    }

    protected final TextView findTextView(int resourceId) {

        return (TextView) findView(resourceId);
    }

    @SuppressWarnings("unchecked")
    protected final <E extends View> E findViewInLayout(int resourceId) {

        // Before inflateLayout runs, every find helper returns null.
        if (rootView == null) {
            return null;
        }

        return (E) rootView.findViewById(resourceId);
    }

    protected final <E extends View> E findView(int resourceId) {

        return findViewInLayout(resourceId);
    }

    protected final WebView findWebView(int resourceId) {

        return (WebView) findView(resourceId);
    }

    public void release() {
        // Hides the soft keyboard through the root view before stopping the task.
        ViewUtils.hideSoftInput(getRootView());
        cancel();
    }

    protected final void finishActivity() {

        Activity host = getHost();

        if (host != null) {
            host.finish();
        }
    }

    protected AbstractSubpageActivity<?> getHost() {

        return host;
    }

    public final View getRootView() {

        return rootView;
    }

    // a non-zero value wraps the layout in a ThemedLinearLayout
    protected int getWindowPadding() {
        return 0;
    }

    protected int registerContextMenu(View view) {

        // Always returns 0 after registering the view with the host.
        getHost().registerForContextMenu(view);
        return 0;
    }

    protected final double getDoubleExtra(
            Intent intent, String name, double defaultValue) {

        // The host activity is used as the context for reading the extra.
        return BaseActivity.getDoubleExtra(getContext(), intent, name, defaultValue);
    }

    protected final int getIntExtra(
            Intent intent, String name, int defaultValue) {

        return BaseActivity.getIntExtra(getContext(), intent, name, defaultValue);
    }

    protected final boolean getBooleanExtra(
            Intent intent, String name, boolean defaultValue) {

        return BaseActivity.getBooleanExtra(getContext(), intent, name, defaultValue);
    }

    /**
     * Null means no permission request; called before and after onExecute with ignoreDenied false
     * and then true.
     */
    protected List<PermissionUtils.Permission> getPermissions(boolean ignoreDenied) {

        return null;
    }

    /**
     * Returning false after a non-aborted permission result cancels the task and finishes the
     * host.
     */
    protected boolean shouldProceed(boolean ignoreDenied) {

        return true;
    }

    /**
     * Must be non-zero for getPermissions to take effect.
     */
    protected int getPermissionRequestCode() {

        return 0;
    }

    /**
     * Zero makes inflateLayout use LayoutRes.defaultLayout.
     */
    protected abstract int getLayoutId();

    protected final String getString(int resourceId) {

        // A missing resource yields the empty string.
        return getStringWithDefault(resourceId, "");
    }

    protected final String getStringWithDefault(int resourceId, String defaultValue) {

        return StringUtils.getStringOr(getContext(), resourceId, defaultValue);
    }

    protected final FragmentManager getSupportFragmentManager() {
        return (host != null) ? host.getSupportFragmentManager() : null;
    }

    final boolean isWrapped() {
        return wrapped;
    }

    public final boolean isPendingCall() {
        return pendingCall;
    }

    protected final boolean isHostFinishing() {

        return (getHost() != null) && (getHost().isFinishing());
    }

    protected final boolean isHostStateSaved() {

        BaseActivity host = getHost();

        return (host != null) && (host.isRecreated());
    }

    @Override
    public final Context getContext() {

        return getHost();
    }

    protected final boolean isStopped() {

        // Covers both an explicit cancel and an interrupt from elsewhere.
        return (stopped || isInterrupted());
    }

    protected abstract void onExecute(Object payload);

    public void onResult(int requestCode, int resultCode, Intent intent) {
    }

    protected boolean onSpecialKey(int keyCode, int event, IntentRequest intentRequest) {

        return false;
    }

    public boolean canGoBack() {
        return false;
    }

    protected boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void pauseSubpage() {
        if (Logger.enabled) {
            Logger.debug(this, "onPause()");
        }
    }

    protected boolean buildOptionsMenu(Menu menu) {
        return false;
    }

    public void resumeSubpage() {
        if (Logger.enabled) {
            Logger.debug(this, "onResume()");
        }
    }

    /**
     * The completion listener is skipped when the task was cancelled or interrupted during the
     * run.
     */
    @Override
    public void run() {

        runTask(payload);
        if (!isStopped()) {
            completionListener.onComplete(this);
        }
    }

    protected final void runAction(int actionId) {

        // Same guard as dispatchAction, but pendingCall is left unchanged.
        if ((!isStopped()) && ((!async) || (dismissible))) {
            onSecondaryAction(actionId, payload);
        }
    }

    public void onFocusChanged(boolean hasFocus) {
    }

    protected abstract void onSecondaryAction(int actionId, Object payload);

    protected final void putDoubleExtra(
            Intent intent, String name, double value) {
        BaseActivity.putDoubleExtra(intent, getContext(), name, value);
    }

    protected final void putIntExtra(
            Intent intent, String name, int value) {

        BaseActivity.putIntExtra(intent, getContext(), name, value);
    }

    protected final void putBooleanExtra(
            Intent intent, String name, boolean value) {

        BaseActivity.putBooleanExtra(intent, getContext(), name, value);
    }

    protected final void inflateLayout(LayoutInflater inflater) {

        int layoutId = getLayoutId();
        // Inflated with a null parent, so the view is not attached to any container here.
        View inflatedView = inflater.inflate(
                (layoutId == 0) ? LayoutRes.defaultLayout : layoutId, null);

        int windowPadding = getWindowPadding();
        // With non-zero padding the content goes into a vertical ThemedLinearLayout, and the
        // wrapper becomes the root view.
        if (windowPadding != 0) {
            ThemedLinearLayout themedLayout =
                    new ThemedLinearLayout(inflater.getContext());

            themedLayout.setOrientation(LinearLayout.VERTICAL);

            themedLayout.setFitsSystemWindowsAttributes(windowPadding);

            themedLayout.addView(inflatedView);

            inflatedView = themedLayout;
            wrapped = true;
        } else {
            wrapped = false;
        }

        // The root view is stored only after any wrapping, so find helpers search the whole tree.
        rootView = inflatedView;
    }

    protected final void setResultCode(int resultCode) {

        Activity host = getHost();

        if (host != null) {
            host.setResult(resultCode);
        }
    }

    protected final void setResultWithData(int resultCode, Intent data) {

        Activity host = getHost();

        if (host != null) {
            host.setResult(resultCode, data);
        }
    }
}
