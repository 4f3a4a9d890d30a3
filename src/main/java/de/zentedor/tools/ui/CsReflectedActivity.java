/*
 * Hosts a reflected item inside an activity. The host intent built by createIntent carries the
 * item's class name, restoreResultPending creates the item from that name through getItemClass and
 * ContextUtils, and the lifecycle, result, permission, back, focus and style callbacks are then
 * offered to the item before or after the BaseActivity behaviour. The reflectedItem field is the
 * shared state. While it is null (creation failed, onCreate2 threw, or onDestroy ran), most
 * overrides fall back to the superclass; releaseActivity and applyLayoutMode instead do nothing.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import app.resources.ViewRes;
import app.theme2.SystemBarStyle;
import app.ui.base.IntentRequest;
import app.ui.base.UndefinedObjectException;
import app.util2.ActivityHelper;
import app.util2.BundleWrapper;
import app.util2.ContextUtils;
import app.util2.IntentBundle;
import app.util2.Logger;

/**
 * Activity that forwards its lifecycle callbacks to a reflected item whose
 * class name is passed in the starting intent.
 */
public abstract class CsReflectedActivity<ReflectedType extends ReflectedBaseActivity> extends BaseActivity {
	
	
	/**
	 * Resource-backed intent key for the item's class name; putItemClass writes it and
	 * restoreResultPending reads it, so both must use this same key.
	 */
	private static final int ITEM_CLASS_KEY = ViewRes.reflectedItemClassKey;
	
	/**
	 * Set in restoreResultPending and cleared again on failure and in onDestroy; null means the
	 * superclass paths apply.
	 */
	private ReflectedType reflectedItem = null;

	
	/**
	 * Host variant that passes the base item type as the bound to
	 * ContextUtils.createReflectedItem, so the intent may name any ReflectedBaseActivity subclass.
	 */
	public static abstract class SimpleActivity extends CsReflectedActivity<ReflectedBaseActivity> {
		
		@Override
		protected Class<ReflectedBaseActivity> getItemClass() {
			return ReflectedBaseActivity.class;
		}
		
		/**
		 * Concrete host; createHostIntent targets this class so the started activity reads the
		 * given item class from its intent.
		 */
		public static final class OsTransparent extends SimpleActivity {
			public static final IntentBundle createHostIntent(Context context, Class<? extends ReflectedBaseActivity> itemClass) {
				return CsReflectedActivity.createIntent(context, OsTransparent.class, itemClass);
			}
		}
		
		public static final class OsLowTransparent extends SimpleActivity {
			public static final IntentBundle createHostIntent(Context context, Class<? extends ReflectedBaseActivity> itemClass) {
				return CsReflectedActivity.createIntent(context, OsLowTransparent.class, itemClass);
			}
		}
		
	}
	
	
	/**
	 * Reflected item that applies the activity transition and uses
	 * a default system bar style.
	 */
	public static abstract class DefaultReflectedItem extends ReflectedBaseActivity {
		
		/**
		 * Always reports transparent, so the host's applyLayoutMode skips the superclass layout
		 * mode; the activity transition is cleared first when the subclass does not want one.
		 */
		@Override
		protected final boolean isTransparent() {
			if (!shouldTransition()) {
				ActivityTransitions.clearTransition(getActivity());
			}
			return true;
		}
		
		protected abstract boolean shouldTransition();
		
		/**
		 * Returns a fresh default style, so the host's createStatusBarStyle never falls back to
		 * the superclass for these items.
		 */
		@Override
		protected final SystemBarStyle getUiConfig() {
			return SystemBarStyle.create();
		}
		
		/**
		 * Always true, which makes the host's releaseActivity skip super.releaseActivity; the
		 * transition is cleared on every call.
		 */
		@Override
		protected final boolean isOsTransparent() {
			ActivityTransitions.clearTransition(getActivity());
			return true; 
		}
		
	}
	
	
	/**
	 * Only records the item class name in the intent; the item itself is instantiated later, when
	 * the started host runs restoreResultPending.
	 */
	protected static IntentBundle createIntent(Context context, Class<? extends CsReflectedActivity> itemActivity, Class<? extends ReflectedBaseActivity> itemClass) {
		IntentBundle intent = new IntentBundle(context, itemActivity);
		putItemClass(itemClass, intent);
		return intent;
	}
	
	
	private static final void putItemClass(Class<? extends ReflectedBaseActivity> itemType, IntentBundle intent) {
		intent.putStringAt(ITEM_CLASS_KEY, ContextUtils.getClassName(itemType));
	}
	
	
	/**
	 * With no exception a platform string is shown, otherwise the exception's localized message,
	 * and then the activity finishes. Both callers leave reflectedItem null first, so no item
	 * close hooks run while finishing.
	 */
	private final void finishWithError(Exception error) {
		if (error == null) {
			ViewUtils.showToastOnUiThread(CsReflectedActivity.this, android.R.string.httpErrorUnsupportedScheme, Toast.LENGTH_SHORT);
		} else {
			ViewUtils.showToastText(CsReflectedActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT);
		}
		super.finish();
	}
	
	
	/**
	 * Activity reflected Item can request to activity dispatcher.
	 * 
	 * @return <code>true</code> if the result was handled by the reflected item,
	 *         otherwise call the superior method.
	 */
	@Override
	protected final boolean dispatchEventListeners(int requestCode, int resultCode, IntentRequest intent) {
		// only relay to reflectedItem if reflection succeeded
		if (reflectedItem != null && reflectedItem.onActivityResult(requestCode, resultCode, intent)) {
			if (Logger.debugEnabled) {
				Logger.debug(reflectedItem, "onActivityResult succeeded");
			}
			return true;
		} else {
			return super.dispatchEventListeners(requestCode, resultCode, intent);
		}
	}
	
	
	@Override
	protected final boolean shouldClearFocusOnBack() {
		// While an item exists, its isFirstLaunch result alone decides whether focus is cleared on
		// back.
		return reflectedItem == null ? super.shouldClearFocusOnBack() : reflectedItem.isFirstLaunch();
	}
	
	
	@Override
	protected final void restoreResultPending(ActivityHelper helper) {
		// The superclass restore runs first. If the class name is missing or cannot be resolved,
		// createReflectedItem yields null and the activity finishes with the generic error toast.
		super.restoreResultPending(helper);
		IntentBundle startingIntent = getIntentHolder();
		String reflectedActivityName = startingIntent.getStringAt(ITEM_CLASS_KEY);
		reflectedItem = (ReflectedType) ContextUtils.createReflectedItem(getItemClass(), reflectedActivityName);
		if (reflectedItem == null) {
			if (Logger.debugEnabled) {
				Logger.warn(this, "could not reflect item: " + reflectedActivityName);
			}
			finishWithError(null);
		} else {
			// The item receives its host before onCreate2, so it can reach the activity during its
			// own creation.
			reflectedItem.setActivity(this);
			try {
				// While onCreate2 runs, the item's own class loader is installed on the intent
				// extras and on the helper, so extras holding the item's classes can be
				// unmarshalled; the previous loaders are put back afterwards.
				ClassLoader oldContentLoader = startingIntent.getExtrasClassLoader();
				ClassLoader newContentLoader = reflectedItem.getClass().getClassLoader(); 
				if (newContentLoader != null) {
					startingIntent.setExtrasClassLoader2(newContentLoader);
				}
				final ClassLoader oldLoader;
				if (helper != null && newContentLoader != null) {
					oldLoader = helper.getClassLoader2();
					helper.setClassLoader2(newContentLoader);
				} else {
					oldLoader = null;
				}
				reflectedItem.onCreate2(helper);
				// Restores only when a loader was swapped in; oldLoader stays null when either the
				// helper or the item's loader is null.
				if (helper != null && oldLoader != null) {
					helper.setClassLoader2(oldLoader);
				}
				if (oldContentLoader != null) {
					startingIntent.setExtrasClassLoader2(oldContentLoader);
				}
			} catch (UndefinedObjectException error) {
				Logger.error(this, error, true);
				// Dropping the item makes every later callback take its superclass path.
				reflectedItem = null;
				if (Logger.debugEnabled) {
					Logger.warn(this, "could not finish onCreateItem successfully: " + reflectedActivityName);
				}
				finishWithError(error);
			}
		}
	}
	
	
	@Override
	protected final void releaseActivity() {
		// Release runs only for an item that is not OS-transparent; with no item, nothing is
		// released here.
		if (reflectedItem != null && !reflectedItem.isOsTransparent()) {
			super.releaseActivity();
		}
	}
	
	
	@Override
	protected final void finishInternal() {
		// A non-closeable item blocks finishing: the method returns before super.finishInternal. A
		// closeable item gets onFinish2 first. Without an item, finishing proceeds normally.
		if (reflectedItem != null) {
			if (reflectedItem.isCloseable()) {
				reflectedItem.onFinish2();
			} else {
				if (Logger.debugEnabled) {
					Logger.debug(this, "reflected item is not finishable");
				}
				return;
			}
		}
		super.finishInternal();
	}
	
	
	@Override
	protected final void notifyBeforeFinish() {
		// The item applies its result only after the superclass notification has run.
		super.notifyBeforeFinish();
		if (reflectedItem != null) {
			reflectedItem.applyResult();
		}
	}
	
	
	/**
	 * Reflected activity can request for permission results to item.
	 */
	@Override
	public final void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, boolean sidePanelEnabled, boolean hasRotation) {
		// The superclass handles the permission result when there is no item or the item returns
		// false.
		if (reflectedItem == null || !reflectedItem.handlePermissionResult(requestCode, permissions, grantResults, sidePanelEnabled, hasRotation)) { 
			super.onPermissionResult(requestCode, permissions, grantResults, sidePanelEnabled, hasRotation);
		}
	}
	
	
	@Override
	protected final void saveRestorableState(BundleWrapper outState) {
		super.saveRestorableState(outState);
		// The item writes into the same bundle, after the superclass state.
		if (reflectedItem != null) {
			reflectedItem.saveState(outState);
		}
	}
	
	
	@Override
	protected final void applyLayoutMode() {
		// The superclass layout mode applies only to a non-transparent item; DefaultReflectedItem
		// always reports transparent, so it never gets it.
		if (reflectedItem != null && !reflectedItem.isTransparent()) {
			super.applyLayoutMode();
		}
	}
	
	
	/**
	 * Item can request to activity setResult on activity
	 */
	@Override
	public final void setResultWithState(int resultCode, IntentRequest data) {
		// With an item present, the result goes only to the item and the superclass is not called.
		if (reflectedItem != null) {
			reflectedItem.setResult(resultCode, data);
		} else {
			super.setResultWithState(resultCode, data);
		}
	}
	
	
	@Override
	protected final View getFocusableView() {
		return reflectedItem == null ? super.getFocusableView() : reflectedItem.createView();
	}
	
	
	/**
	 * Bound handed to createReflectedItem; SimpleActivity returns ReflectedBaseActivity itself.
	 */
	protected abstract Class<? extends ReflectedType> getItemClass();
	
	
	@Override
	public final void onBackPressed() {
		if (Logger.debugEnabled) {
			Logger.debug(this, "onBackPressed()");
		}
		
		// A modal item swallows back presses entirely.
		if (reflectedItem == null || !reflectedItem.isModal()) {
			super.onBackPressed();
		}
	}
	
	
	@Override
	protected final void onDestroy() {
		// The item is destroyed and dropped before super.onDestroy, so no later callback can reach
		// it.
		if (reflectedItem != null) {
			reflectedItem.onDestroy2();
		}
		
		reflectedItem = null;
		super.onDestroy();
	}
	
	
	@Override
	protected final void onPause() {
		// Teardown-side callbacks (pause, stop, destroy, user leave hint) reach the item before
		// the superclass, while onStart, onResume and onWindowFocusChanged call the superclass
		// first.
		if (reflectedItem != null) {
			reflectedItem.onPause2();
		}
		super.onPause();
	}
	
	
	@Override
	protected final void onPostCreate(Bundle savedInstanceState) {
		if (reflectedItem != null) {
			reflectedItem.onPostCreate2();
		}
		
		super.onPostCreate(savedInstanceState);
	}
	
	
	@Override
	protected final void onPostResume() {
		if (reflectedItem != null) {
			reflectedItem.onPostResume2();
		}
		super.onPostResume();
	}
	
	
	@Override
	protected final void onResume() {
		super.onResume();
		if (reflectedItem != null) {
			reflectedItem.onResume2();
		}
	}
	
	
	@Override
	protected final void onStart() {
		super.onStart();
		if (reflectedItem != null) {
			reflectedItem.onStart2();
		}
	}
	
	
	@Override
	protected final void onStop() {
		if (reflectedItem != null) {
			reflectedItem.onStop2();
		}
		super.onStop();
	}
	
	
	@Override
	protected final void onUserLeaveHint() {
		if (Logger.debugEnabled) {
			Logger.debug(this, "onUserLeaveHint()");
		}
		
		if (reflectedItem != null) {
			reflectedItem.onUserLeaveHint2();
		}
		
		super.onUserLeaveHint();
	}
	
	
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (reflectedItem != null) {
			reflectedItem.onWindowFocusChanged2(hasFocus);
		}
	}
	
	
	@Override
	protected final SystemBarStyle createStatusBarStyle() {
		// A null style from the item falls back to the superclass style, the same as when there is
		// no item.
		SystemBarStyle config = reflectedItem == null ? null : reflectedItem.getUiConfig();
		return config == null ? super.createStatusBarStyle() : config;
	}
	
	
	@Override
	protected final boolean needsInputFix() {
		// While an item exists, its canFinishOnBack result replaces the superclass decision.
		return reflectedItem == null ? super.needsInputFix() : reflectedItem.canFinishOnBack();
	}
	
	
}
