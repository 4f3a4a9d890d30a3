/*
 * Starts a stored Intent once the permission flow inherited from PermissionActivity calls
 * launchTarget. LaunchIntentOptions carries the Intent through a Parcel after the base permission
 * fields and builds the launch IntentBundle that opens this activity. If a caller awaits a result,
 * the Intent is started for result with request code 5, and onActivityResult forwards that result
 * to the caller and finishes. Otherwise the Intent is started directly, and the activity finishes
 * immediately.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.ui.base.IntentRequest;
import app.ui.base.LayoutProvider;
import app.util2.IntentBundle;
import app.util2.ParcelUtils;

/**
 * Launches an intent once the permissions configured as in {@link PermissionActivity} are granted.
 * If the caller expects a result, the intent is started for result and that result is passed back.
*/
public final class LaunchIntentActivity extends PermissionActivity<LaunchIntentActivity.LaunchIntentOptions> {
	public static final class LaunchIntentOptions extends PermissionActivity.PermissionOptions<LaunchIntentOptions> implements LayoutProvider {
		public static final Parcelable.Creator<LaunchIntentOptions> CREATOR = new Parcelable.Creator<LaunchIntentOptions>() {
			@Override
			public final LaunchIntentOptions createFromParcel(Parcel in) {
				return new LaunchIntentOptions(in);
			}
			
			@Override
			public final LaunchIntentOptions[] newArray(int size) {
				return new LaunchIntentOptions[size];
			}
		};
		
		private Intent intent = null;
		
		/**
		 * The read order must mirror writeToParcel: the base fields are read through super(in),
		 * then the Intent written by writeParcelableOrNull.
		 */
		private LaunchIntentOptions(Parcel in) {
			super(in);
			this.intent = (Intent) ParcelUtils.readParcelableWithClass(in);
		}
		
		public LaunchIntentOptions() {
			super();
		}
		
		@Override
		final Class<? extends PermissionActivity> getActivityClass() {
			return LaunchIntentActivity.class;
		}
		
		final Intent getIntent() {
			return this.intent;
		}
		
		public final LaunchIntentOptions setIntent(IntentBundle intentHolder) {
			// A null holder, or one without an Intent, leaves intent null, and launchTarget then
			// finishes without starting anything.
			this.intent = (intentHolder == null ? null : intentHolder.getIntentOrNull());
			return this;
		}
		
		@Override
		public final IntentBundle createLayout(Context context) {
			// The returned arguments target getActivityClass and carry these options under the
			// options key, so the started activity can read them back in onCreate2.
			return this.toLaunchArgs(context);
		}
		
		@Override
		public final void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			ParcelUtils.writeParcelableOrNull(out, this.intent);
		}
	}
	
	public LaunchIntentActivity() {
		super();
	}

	@Override
	final void launchTarget() {
		Intent intent = this.options.getIntent();
		if (intent != null) {
			// The early return keeps this activity open until request code 5 comes back through
			// onActivityResult.
			if (this.isResultSupported()) {
				BaseActivity.startActivityForResultSafe(this.getActivity(), 5, intent);
				return;
			}
			BaseActivity.startIntentSafely(this.getContext(), intent);
		}
		// Reached when there is no Intent or after a plain start, since nothing further will
		// report back here.
		this.finishActivity();
	}
	
	@Override
	protected final boolean onActivityResult(int requestCode, int resultCode, IntentRequest data) {
		switch (requestCode) {
			default: {
				return super.onActivityResult(requestCode, resultCode, data);
			}
			case 5: {
				// Passes the launched activity's result code and data unchanged to this activity's
				// own caller.
				this.finishWithResult(resultCode, data);
				return true;
			}
		}
	}
}
