/*
 * Runs a runtime-permission request inside a transparent host and calls launchTarget when the
 * outcome allows it. PermissionOptions is parcelled into the launch arguments under OPTIONS_KEY by
 * toLaunchArgs and read back in onCreate2. On a fresh start, requestPermissionsIfNeeded may first
 * show a rationale dialog (request 4), then requests all permissions with request code 1.
 * handlePermissionResult either launches the target, finishes, or shows a dialog (request 2) whose
 * OK opens the app settings (request 3). Returning from the settings screen, or accepting the
 * rationale dialog, re-requests the permissions without showing the rationale again.
 */
package de.zentedor.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PermissionGroupInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.ui.base.IntentRequest;
import app.resources.ActionFlags;
import app.resources.ViewRes;
import app.util2.ActivityHelper;
import app.util2.IntentBundle;
import app.util2.ParcelUtils;
import app.util2.PermissionUtils;
import app.util2.PermissionUtils.Permission;
import app.util.CollectionUtils;
import app.util.IntentHelper;
import app.util.StringUtils;

/**
 * Invisible activity controller that requests the permissions configured in its {@link PermissionOptions}
 * and then calls {@link #launchTarget()}.
*/
public abstract class PermissionActivity<OptionsType extends PermissionActivity.PermissionOptions<?>> extends TransparentBaseActivity {
	private final static int OPTIONS_KEY = ViewRes.OPTIONS_ARG;
	public static abstract class PermissionOptions<SubType extends PermissionOptions<?>> implements Parcelable {
		/**
		 * Both sets are requested by getAllPermissions, but filterExcluded drops denials of names
		 * that appear only in excludedPermissions, so those denials do not block launching.
		 */
		private final EnumSet<Permission> includedPermissions;
		private final EnumSet<Permission> excludedPermissions;
		/**
		 * For the title, message and button fields, 0 means "use the ActionFlags default", applied
		 * in the getters.
		 */
		private int titleResId = 0;
		private int messageResId = 0;
		private int buttonResId = 0;
		/**
		 * Null selects the default rationale, whereas an explicit 0 makes
		 * requestPermissionsIfNeeded skip the rationale dialog entirely.
		 */
		private Integer rationaleResId = null;
		
		/**
		 * A linear scan comparing each permission's manifest name with null-aware equality.
		 */
		private static final boolean containsPermission(EnumSet<Permission> permissions, String name) {
			for (Permission permission : permissions) {
				if (StringUtils.equalsNullable(permission.getManifestName(), name)) {
					return true;
				}
			}
			return false;
		}
		
		protected PermissionOptions() {
			super();
			this.includedPermissions = EnumSet.noneOf(Permission.class);
			this.excludedPermissions = EnumSet.noneOf(Permission.class);
		}
		
		abstract Class<? extends PermissionActivity> getActivityClass();
		
		/**
		 * Must read fields in exactly the order writeToParcel writes them.
		 */
		PermissionOptions(Parcel in) {
			this.includedPermissions = ParcelUtils.readEnumSetOrEmpty(in, Permission.class);
			this.excludedPermissions = ParcelUtils.readEnumSetOrEmpty(in, Permission.class);
			this.titleResId = ParcelUtils.readIntValue(in);
			this.messageResId = ParcelUtils.readIntValue(in);
			this.buttonResId = ParcelUtils.readIntValue(in);
			this.rationaleResId = ParcelUtils.readIntegerObject(in);
		}
		
		@SuppressWarnings("unchecked")
		public SubType includePermissions(EnumSet<Permission> permissions) {
			this.includedPermissions.addAll(permissions);
			// Removing the permissions from the excluded set makes a permission passed here count
			// as required.
			this.excludedPermissions.removeAll(permissions);
			return (SubType) this;
		}
		
		final int getButtonResId() {
			return this.buttonResId == 0 ? ActionFlags.DEFAULT_BUTTON_RES : this.buttonResId;
		}
		
		final int getMessageResId() {
			return this.messageResId == 0 ? ActionFlags.DEFAULT_MESSAGE_RES : this.messageResId;
		}
		
		final int getRationaleResId() {
			return (this.rationaleResId == null ? ActionFlags.DEFAULT_RATIONALE_RES : this.rationaleResId);
		}
		
		public final List<PermissionGroupInfo> getPermissionGroups(Activity activity) {
			return PermissionUtils.getPermissionGroups(activity, this.includedPermissions, this.excludedPermissions);
		}
		
		final int getTitleResId() {
			return this.titleResId == 0 ? ActionFlags.DEFAULT_TITLE_RES : this.titleResId;
		}
		
		/**
		 * The list holds the included permissions first, then the excluded ones, with capacity
		 * sized to the sum of both sets.
		 */
		final List<Permission> getAllPermissions() {
			List<Permission> result = new ArrayList<Permission>(this.includedPermissions.size() + this.excludedPermissions.size());
			result.addAll(this.includedPermissions);
			result.addAll(this.excludedPermissions);
			return result;
		}
		
		@Override
		public final int describeContents() {
			return 0;
		}
		
		final IntentBundle toLaunchArgs(Context context) {
			IntentBundle intentHolder = TransparentBaseActivity.createLaunchArgs(context, this.getActivityClass());
			// Stores this object as a Parcelable, so only the fields written by writeToParcel
			// reach the launched activity.
			intentHolder.putParcelableAt(OPTIONS_KEY, this);
			return intentHolder;
		}
		
		// removes denied names that only belong to the excluded set
		final void filterExcluded(List<String> deniedPermissions) {
			if (!this.excludedPermissions.isEmpty()) {
				int size = deniedPermissions.size();
				for (int i = 0; i < size; i++) {
					String name = deniedPermissions.get(i);
					if (PermissionOptions.containsPermission(this.excludedPermissions, name) && !PermissionOptions.containsPermission(this.includedPermissions, name)) {
						// Decrementing i and size after a removal re-checks the element that
						// shifted into slot i. For example, with [A, B] where A is excluded only,
						// A is removed, i goes to -1 and then back to 0, so B is checked next.
						deniedPermissions.remove(i--);
						size--;
					}
				}
			}
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			ParcelUtils.writeEnumSet(out, this.includedPermissions);
			ParcelUtils.writeEnumSet(out, this.excludedPermissions);
			ParcelUtils.writeIntValue(out, this.titleResId);
			ParcelUtils.writeIntValue(out, this.messageResId);
			ParcelUtils.writeIntValue(out, this.buttonResId);
			ParcelUtils.writeIntegerObject(out, this.rationaleResId);
		}
	}
	
	OptionsType options;
	
	PermissionActivity() {
	}
	
	/**
	 * The retry flag is true only on first creation; re-requests after settings or the rationale
	 * dialog pass false, which prevents a rationale loop. An empty permission list launches the
	 * target immediately without any request.
	 */
	private final void requestPermissionsIfNeeded(boolean retry) {
		List<Permission> perms = this.options.getAllPermissions();
		if (perms.isEmpty()) {
			this.launchTarget();
		} else {
			if (retry) {
				final int resId = this.options.getRationaleResId();
				// A resource id of 0 gives a null message, so hasText fails and the direct request
				// below runs.
				String message = (resId == 0 ? null : this.getTrimmedString(resId));
				if (StringUtils.hasText(message)) {
					List<PermissionGroupInfo> groups = this.options.getPermissionGroups(this.getActivity());
					// If there are no groups or no dialog can be built, control falls through to
					// requesting the permissions directly.
					if (!CollectionUtils.isNullOrEmpty(groups)) {
						DialogBase dialog = PermissionUtils.buildPermissionDialog(this.getContext(), groups, this.options.getTitleResId(), resId, ActionFlags.DEFAULT_DIALOG_BUTTON);
						if (dialog != null) {
							// The dialog's answer arrives in onActivityResult as request code 4.
							dialog.showForActivity(this.getActivity(), 4, DialogResult.NONE);
							return;
						}
					}
				}
			}
			this.requestPermissions(1, perms);
		}
	}
	
	@Override
	public final boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, boolean haveAll, boolean finish) {
		if (requestCode == 1) {
			boolean proceed = haveAll;
			if (!proceed) {
				// When finish is set, the denied results are shown and proceed stays false, so the
				// activity finishes below.
				if (finish) {
					PermissionUtils.showDeniedResults(this.getActivity(), permissions, grantResults);
				} else {
					List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(permissions, grantResults);
					if (deniedPermissions == null) {
						PermissionUtils.showDeniedResults(this.getActivity(), permissions, grantResults);
					} else {
						// If every denied name was excluded-only, the filtered list becomes empty
						// and the target launches anyway.
						this.options.filterExcluded(deniedPermissions);
						if (deniedPermissions.isEmpty()) {
							proceed = true;
						} else {
							boolean appPermitted = PermissionUtils.shouldShowRationaleForAll(this.getActivity(), deniedPermissions);
							// When this check returns false, a dialog offering the app settings is
							// shown. In every other case, including when the dialog cannot be
							// built, the flow ends in finishActivity below.
							if (!appPermitted) {
								DialogBase dialog = PermissionUtils.buildPermissionDialogFromNames(this.getContext(), deniedPermissions, this.options.getTitleResId(), this.options.getMessageResId(), this.options.getButtonResId());
								if (dialog != null) {
									dialog.showForActivity(this.getActivity(), 2, DialogResult.NONE);
									// Returns without finishing; the flow continues in
									// onActivityResult under request code 2.
									return true;
								}
								PermissionUtils.showDeniedMessage(this.getActivity(), deniedPermissions);
							}
						}
					}
				}
			}
			if (proceed) {
				launchTarget();
			} else {
				this.finishActivity();
			}
			return true;
		}
		return super.handlePermissionResult(requestCode, permissions, grantResults, haveAll, finish);
	}
	
	abstract void launchTarget();
	
	@Override
	protected boolean onActivityResult(int requestCode, int resultCode, IntentRequest data) {
		switch (requestCode) {
			default: {
				return super.onActivityResult(requestCode, resultCode, data);
			}
			case 2: {
				// OK opens the app settings screen for result, under code 3; any other answer
				// finishes the activity.
				if (resultCode == Activity.RESULT_OK) {
					BaseActivity.startActivityForResultSafe(this.getActivity(), 3, IntentHelper.createAppSettingsIntent(this.getContext(), false));
				} else {
					this.finishActivity();
				}
				return true;
			}
			case 3: {
				// The permissions are re-requested whatever the settings screen returned, because
				// the user may have changed grants there.
				this.requestPermissionsIfNeeded(false);
				return true;
			}
			case 4: {
				if (resultCode == Activity.RESULT_OK) {
					this.requestPermissionsIfNeeded(false);
				} else {
					this.finishActivity();
				}
				return true;
			}
		}
	}
	
	@Override
	protected final void onCreate2(ActivityHelper savedState) {
		super.onCreate2(savedState);
		@SuppressWarnings("unchecked")
		OptionsType localOptions = (OptionsType) this.getLaunchArgs().getParcelableRequiredAt(OPTIONS_KEY);
		this.options = localOptions;
		if (savedState == null) {
			this.requestPermissionsIfNeeded(true);
		}
	}
}
