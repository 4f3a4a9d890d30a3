/*
 * A controller that delegates almost all of its work to a hosting CsReflectedActivity, which
 * setActivity attaches; every delegating method dereferences that host, so it must be set first.
 * The lifecycle hooks ending in 2 only log by default. A pending result code and data are kept
 * under a lock, carried across re-creation by saveState and onCreate2, and pushed to the host by
 * applyResult only when a calling activity exists. On the way, the data can be rewritten by a
 * SelectionState handler taken from the launch arguments.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import app.common.ContextProvider;
import app.fragments.RetainedFragment;
import app.ui.base.IntentRequest;
import app.ui.base.SelectionState;
import app.resources.ViewRes;
import app.util2.ActivityHelper;
import app.util2.AppContextHolder;
import app.util2.BundleWrapper;
import app.util2.IntentBundle;
import app.util2.Logger;
import app.util2.PermissionUtils;
import app.theme2.SystemBarStyle;
import app.util.StringUtils;

public abstract class ReflectedBaseActivity implements ContextProvider {
	private final static int RESULT_DATA_KEY = ViewRes.RESULT_DATA_ARG;
	private final static int RESULT_CODE_KEY = ViewRes.RESULT_CODE_ARG;
	
	private CsReflectedActivity<?> activity;
	/**
	 * Set in onCreate2 only when the host has a calling activity; null otherwise.
	 */
	private SelectionState resultHandler = null;
	/**
	 * Null means no result has been set; getResultCode reports that as RESULT_CANCELED.
	 */
	private Integer resultCode = null;
	private IntentRequest resultData = null;
	private boolean autoFinish = true;
	private boolean destroyed = false;
	
	protected ReflectedBaseActivity() {
		super();
	}
	
	protected static final void dispatchResult(IntentBundle launchArgs, SelectionState handler) {
		if (handler != null) {
			// Writes the handler into the launch arguments so it travels to the launched activity;
			// a null handler leaves the arguments unchanged.
			handler.saveTo(launchArgs);
		}
	}
	
	protected static final void launchWithResult(Activity activity, int requestCode, IntentBundle launchArgs, SelectionState handler) {
		dispatchResult(launchArgs, handler);
		BaseActivity.startActivityForResultFromHolder(activity, requestCode, launchArgs);
	}
	
	final void applyResult() {
		if (Logger.ENABLED) Logger.log(this, "onFinishBegin()");
		if (this.isResultSupported()) {
			// Locks the same monitor as setResult and setResultCode, so the code and the data are
			// read as a consistent pair.
			synchronized (this) {
				int code = this.getResultCode();
				IntentRequest data;
				if (this.resultHandler == null) {
					data = this.resultData;
				} else {
					// With a handler present, the delivered data comes from resolveGroup, given
					// the context, the code and the stored data, rather than from resultData
					// directly.
					data = this.resultHandler.resolveGroup(this.getContext(), code, this.resultData);
				}
				Intent intent = (data == null ? null : data.getIntentOrNull());
				// A null data value results in setResult with a null Intent.
				this.activity.setResult(code, intent);
			}
		}
	}
	
	protected void onPause2() {
		if (Logger.ENABLED) Logger.log(this, "onPause()");
	}
	
	protected void onPostCreate2() {
		if (Logger.ENABLED) Logger.log(this, "onPostCreate()");
	}
	
	protected void onPostResume2() {
		if (Logger.ENABLED) Logger.log(this, "onPostResume()");
	}
	
	protected void onResume2() {
		if (Logger.ENABLED) Logger.log(this, "onResume()");
	}
	
	protected void onStart2() {
		if (Logger.ENABLED) Logger.log(this, "onStart()");
	}
	
	protected void onStop2() {
		if (Logger.ENABLED) Logger.log(this, "onStop()");
	}
	
	protected void onUserLeaveHint2() {
		if (Logger.ENABLED) Logger.log(this, "onUserLeaveHint()");
	}
	
	protected void onWindowFocusChanged2(boolean hasFocus) {
		if (Logger.ENABLED) Logger.logDebug(this, "onWindowFocusChanged(" + hasFocus + ")");
	}
	
	protected final void runOnUi(Runnable runnable) {
		this.activity.runOnUiThread(runnable);
	}
	
	protected final void setContent(View view) {
		this.activity.setContentView(view);
	}
	
	protected final void setResultCode(int code) {
		synchronized (this) {
			this.resultCode = code;
			// Clears the data so that data from an earlier setResult is not delivered with the new
			// code.
			this.resultData = null;
		}
	}
	
	protected final void setResult(int code, IntentRequest data) {
		synchronized (this) {
			this.resultCode = code;
			this.resultData = data;
		}
	}
	
	protected final <T extends RetainedFragment> T findComponent(String tag, T fragment) {
		return this.activity.registerRestorable(tag, fragment);
	}
	
	public final void requestPermissions(int requestCode, List<PermissionUtils.Permission> permissions) {
		this.activity.requestPermissionList(requestCode, permissions);
	}

	protected final void finishActivity() {
		if (Logger.ENABLED) Logger.log(this, "finish()");
		this.activity.finish();
	}
	
	protected final void finishWithResult(int code, IntentRequest data) {
		// The result is recorded before finishing; the host only receives it when applyResult
		// runs.
		this.setResult(code, data);
		this.finishActivity();
	}
	
	protected final CsReflectedActivity<?> getActivity() {
		return this.activity;
	}

	@Override
	public final Context getContext() {
		return this.activity;
	}
	
	public final <E extends View> E getRootView() {
		return this.activity.getRootView();
	}
	
	protected View createView() {
		return this.getRootView();
	}
	
	protected final IntentBundle getLaunchArgs() {
		return this.activity.getIntentHolder();
	}
	
	protected SystemBarStyle getUiConfig() {
		return null;
	}
	
	protected final int getResultCode() {
		// For example, with no code ever set this returns RESULT_CANCELED, while
		// setResultCode(RESULT_OK) makes it return RESULT_OK.
		return (this.resultCode == null ? Activity.RESULT_CANCELED : this.resultCode);
	}
	
	protected final String getTrimmedString(int stringResId) {
		// An id of 0 returns an empty string without a resource lookup, and a null string is
		// turned into an empty one.
		return (stringResId == 0 ? "" : StringUtils.nullToEmpty(this.activity.getString(stringResId)));
	}
	
	public final AppContextHolder getSession() {
		return this.activity.getHelper();
	}
	
	protected boolean canFinishOnBack() {
		// Defaults to false through isFirstLaunch unless a subclass overrides either method.
		return this.isFirstLaunch();
	}
	
	protected boolean isCloseable() {
		return true;
	}
	
	protected boolean isFirstLaunch() {
		return false;
	}
	
	protected final boolean isActivityFinishing() {
		return this.activity.isFinishing();
	}
	
	protected final boolean isResultSupported() {
		// True only when the host was started by a caller that expects a result.
		return this.activity.hasCallingActivity();
	}
	
	final void setActivity(CsReflectedActivity<?> activity) {
		this.activity = activity;
	}
	
	protected boolean isTransparent() {
		return false;
	}
	
	protected boolean isOsTransparent() {
		return false;
	}
	
	protected boolean onActivityResult(int requestCode, int resultCode, IntentRequest intent) {
		return false;
	}
	
	protected void onCreate2(ActivityHelper helper) {
		if (Logger.ENABLED) Logger.log(this, "onCreate()");
		
		IntentBundle launchArgs = this.getLaunchArgs();
		// A non-null helper means re-creation; the saved code and data replace the field values.
		if (helper != null) {
			this.resultCode = helper.getIntegerAt(RESULT_CODE_KEY);
			this.resultData = IntentRequest.createFromIntent((Intent) helper.getParcelableAt(RESULT_DATA_KEY));
		}
		if (this.isResultSupported()) {
			// The handler is recreated from the launch arguments on every create, not from saved
			// state.
			this.resultHandler = SelectionState.fromState(this.getContext(), launchArgs);
		}
	}
	
	protected void onDestroy2() {
		if (Logger.ENABLED) Logger.log(this, "onDestroy()");
		this.destroyed = true;
	}
	
	protected void onFinish2() {
		if (Logger.ENABLED) Logger.log(this, "onFinish()");
	}
	
	public boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, boolean haveAll, boolean finish) {
		return false;
	}
	
	protected boolean isModal() {
		return false;
	}
	
	protected void saveState(BundleWrapper holder) {
		Integer code = this.resultCode;
		// Null values are not written, so onCreate2 finds those keys absent after re-creation.
		if (code != null) {
			holder.putIntegerAt(RESULT_CODE_KEY, code);
		}
		IntentRequest data = this.resultData;
		if (data != null) {
			// Only the Intent is saved; onCreate2 wraps it back with
			// IntentRequest.createFromIntent.
			holder.putParcelableAt(RESULT_DATA_KEY, data.getIntentOrNull());
		}
	}
}
