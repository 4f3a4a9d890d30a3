/*
 * Maps a fixed set of Android runtime permissions to manifest names and permission groups, checks
 * whether they are granted, requests the ungranted ones through an activity, and reports denials
 * as toasts or as a dialog listing permission groups. Request calls from the Permission-based
 * overloads end in requestPermissionNames, which drops granted and repeated names before calling
 * ActivityCompat; when nothing is left, the activity's handlePermissionResult is called at once
 * with granted set. Results coming back as parallel name and grant-code arrays are read by
 * allResultsGranted, getDeniedPermissions and showDeniedResults. Dialogs are built from group
 * names that are queried as PermissionGroupInfo from the PackageManager and drained into
 * ItemDialog labels.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.Build;
import android.widget.TextView;

import app.model.text.CompositeText;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util.MathUtils;
import app.util.StringUtils;
import androidx.core.app.ActivityCompat;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;
import ui.field.TextFieldBase;
import ui.field.TextLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public final class PermissionUtils {
	/**
	 * Permissions sharing a constant here count as one group in hasGrantedInGroup, in the
	 * rationale list and in the dialog list.
	 */
	private enum PermissionGroup {
		permissionGroupStorage,
		permissionGroupCamera,
		permissionGroupLocation;

		public final String getManifestGroup() {
			switch (this) {
			case permissionGroupStorage:
				return Manifest.permission_group.STORAGE;
			case permissionGroupCamera:
				// Below API 17 the camera group is null, so camera permissions then have no group
				// name and are skipped wherever a group name with text is required.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					return Manifest.permission_group.CAMERA;
				return null;
			case permissionGroupLocation:
				return Manifest.permission_group.LOCATION;
			default:
				return null;
			}
		}
	}

	/**
	 * Each constant carries only its group; manifest names and group names are resolved by switch
	 * rather than stored.
	 */
	public static enum Permission {
		permissionReadExternalStorage(PermissionGroup.permissionGroupStorage),

		permissionWriteExternalStorage(PermissionGroup.permissionGroupStorage),

		permissionCamera(PermissionGroup.permissionGroupCamera),

		permissionAccessFineLocation(PermissionGroup.permissionGroupLocation),

		permissionAccessCoarseLocation(PermissionGroup.permissionGroupLocation);

		private final PermissionGroup group;

		/**
		 * A null input gives null, while null elements are skipped, so an input holding only nulls
		 * gives an empty list rather than null.
		 */
		public static final List<String> toPermissionNames(Iterable<Permission> permissions) {
			if (permissions == null)
				return null;
			List<String> result = new ArrayList<>();
			for (Permission permission : permissions) {
				if (permission != null) {
					result.add(permission.getManifestName());
				}
			}
			return result;
		}

		/**
		 * Same result rules as toPermissionNames, for varargs; a call with no arguments yields an
		 * empty list.
		 */
		public static final List<String> permissionNamesOf(Permission... permissions) {
			if (permissions == null)
				return null;
			List<String> result = new ArrayList<>();
			for (Permission permission : permissions) {
				if (permission != null) {
					result.add(permission.getManifestName());
				}
			}
			return result;
		}

		/**
		 * Case-insensitive lookup by manifest name; null, empty or unknown names give null.
		 */
		public static final Permission fromName(String name) {
			if (StringUtils.isEmpty(name))
				return null;
			for (Permission permission : values()) {
				if (name.equalsIgnoreCase(permission.getManifestName()))
					return permission;
			}
			return null;
		}

		/**
		 * Returns null when there is no package manager, no group, no group info, an empty label
		 * or a failure while loading the label, so getLabel can fall back.
		 */
		private final String loadGroupLabel(Context context) {
			PackageManager manager = ContextUtils.getPackageManager(context);
			PackageItemInfo groupInfo = findGroupInfo(manager);
			if (groupInfo == null)
				return null;
			try {
				CharSequence seq = groupInfo.loadLabel(manager);
				if (seq.length() == 0)
					return null;
				return seq.toString();
			} catch (Exception e) {
				Logger.warn(PermissionUtils.class, e);
				return null;
			}
		}

		/**
		 * Prefers the label of the permission's group as loaded from the package manager, so both
		 * location permissions share one label when it loads; otherwise the manifest permission
		 * name is used.
		 */
		public final String getLabel(Context context) {
			String label = loadGroupLabel(context);
			if (label == null)
				label = getManifestName();
			return label;
		}

		private final PermissionGroupInfo findGroupInfo(PackageManager manager) {
			if (manager == null)
				return null;
			String str = getGroupName();
			if (str == null)
				return null;
			return queryGroupInfo(manager, str);
		}

		/**
		 * Any exception from the lookup, including an unknown group name, is logged and turned
		 * into null, which callers treat as nothing to add.
		 */
		private static final PermissionGroupInfo queryGroupInfo(PackageManager manager, String groupName) {
			try {
				return manager.getPermissionGroupInfo(groupName, PackageManager.GET_META_DATA);
			} catch (Exception e) {
				Logger.warn(PermissionUtils.class, e);
				return null;
			}
		}

		public final String getManifestName() {
			switch (this) {
			case permissionReadExternalStorage:
				return Manifest.permission.READ_EXTERNAL_STORAGE;
			case permissionWriteExternalStorage:
				return Manifest.permission.WRITE_EXTERNAL_STORAGE;
			case permissionCamera:
				return Manifest.permission.CAMERA;
			case permissionAccessFineLocation:
				return Manifest.permission.ACCESS_FINE_LOCATION;
			case permissionAccessCoarseLocation:
				return Manifest.permission.ACCESS_COARSE_LOCATION;
			default:
				return null;
			}
		}

		public final String getGroupName() {
			return group.getManifestGroup();
		}

		/**
		 * With showToast set, a denial also shows a toast, but only when the context resolves
		 * to an activity.
		 */
		final boolean checkGranted(Context context, boolean showToast) {
			if (PermissionUtils.isPermissionGranted(context, getManifestName()))
				return true;
			if (showToast) {
				Activity activity = ViewUtils.getActivity(context);
				if (activity != null)
					ViewUtils.showToastText(activity, "Access denied: " + getLabel(context), 1);
			}
			return false;
		}

		/** Whether another permission of the same group is already granted. */
		final boolean hasGrantedInGroup(Context context) {
			// Only other constants of the same group are asked, without toasts; e.g. for coarse
			// location just fine location is checked.
			Permission[] permissions = values();
			if (ArrayUtils.isEmpty(permissions))
				return false;
			for (Permission permission : permissions) {
				if (permission != this && permission.group == this.group)
					if (permission.checkGranted(context, false))
						return true;
			}
			return false;
		}

		private Permission(PermissionGroup group) {
			this.group = group;
		}
	}

	/**
	 * Returns null when the package manager is unavailable, the group list is null or empty, or
	 * any of the three string resources resolves to no text.
	 */
	public static final ItemDialog buildPermissionDialog(Context context, List<PermissionGroupInfo> permissionGroups,
			int titleId, int descriptionId, int okButtonId) {
		PackageManager packageManager = ContextUtils.getPackageManager(context);
		if (packageManager == null)
			return null;
		return createPermissionDialog(context, packageManager, permissionGroups, titleId, descriptionId, okButtonId);
	}

	private static final ItemDialog createPermissionDialog(Context context, PackageManager packageManager,
			List<PermissionGroupInfo> permissionGroups, int titleId, int descriptionId, int okButtonId) {
		if (CollectionUtils.isNullOrEmpty(permissionGroups))
			return null;
		if (StringUtils.hasText(StringUtils.getStringOrEmptyById(context, titleId))
				&& StringUtils.hasText(StringUtils.getStringOrEmptyById(context, descriptionId)))
			if (StringUtils.hasText(StringUtils.getStringOrEmptyById(context, okButtonId))) {

				ItemDialog dialog = new ItemDialog();
				// populateDialog removes every entry from permissionGroups, so the caller's list
				// is empty once a dialog is returned.
				populateDialog(packageManager, dialog, permissionGroups, titleId, descriptionId, okButtonId);
				return dialog;
			}
		return null;
	}

	/**
	 * Returns null for empty input and below API 23, where runtime permissions are granted at
	 * install time. Otherwise it returns the names with text that are not yet granted, each kept
	 * once via indexOfList in first-seen order, or null when none remain.
	 */
	private static final List<String> filterRequestablePermissions(Context context,
			Collection<String> names) {
		if (CollectionUtils.isNullOrEmpty(names))
			return null;
		List<String> permissionNames = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String str : names)
				if (StringUtils.hasText(str))
					if (!isPermissionGranted(context, str))
						if (StringUtils.indexOfList(permissionNames, str, true) < 0) {
							if (permissionNames == null)
								permissionNames = new ArrayList<>();
							permissionNames.add(str);
						}
		}
		return permissionNames;
	}

	/**
	 * A set permissionsGranted short-circuits to true. Otherwise the result is true unless some
	 * grant code is not PERMISSION_GRANTED, and null arrays count as granted; e.g. codes {0, -1}
	 * stop at the second entry and give false.
	 */
	public static final boolean allResultsGranted(String[] requestedPermissions, int[] grantResults,
			boolean permissionsGranted) {
		if (permissionsGranted)
			return true;
		boolean granted = true;
		if ((requestedPermissions != null) && (grantResults != null)) {
			for (int grantResult : grantResults) {
				granted = isGrantResult(grantResult);
				if (!granted)
					break;
			}
		}
		return granted;
	}

	public static final boolean isGranted(Context context, Permission permission, boolean showToast) {
		return (permission != null) && (permission.checkGranted(context, showToast));
	}

	/**
	 * Stops at the first denied permission, so with showToast only that one gets a toast. A null
	 * iterable counts as all granted, while a null element counts as denied.
	 */
	public static final boolean areAllGranted(Context context, Iterable<Permission> permissions,
			boolean showToast) {
		if (permissions != null)
			for (Permission permission : permissions) {
				if (!isGranted(context, permission, showToast))
					return false;
			}
		return true;
	}

	/**
	 * Walks up to the longer of the two arrays, so a name with no matching grant code counts as
	 * denied; e.g. names {A, B, C} with codes {0} give [B, C]. Names without text are skipped,
	 * each name is kept once, and null comes back when nothing was added.
	 */
	public static final List<String> getDeniedPermissions(String[] requestedPermissions, int[] grantResults) {
		List<String> deniedPermissions = null;
		int i = grantResults == null ? 0 : grantResults.length;
		int j = Math.max(ArrayUtils.length(requestedPermissions), i);
		for (int k = 0; k < j; k++) {
			boolean granted = (k < i) && (isGrantResult(grantResults[k]));
			if (!granted) {
				String str = ArrayUtils.getOrNull(requestedPermissions, k);
				if (StringUtils.hasText(str)) {
					if (deniedPermissions == null)
						deniedPermissions = new ArrayList<>();
					if (!deniedPermissions.contains(str))
						deniedPermissions.add(str);
				}
			}
		}
		return deniedPermissions;
	}

	public static final boolean isGrantResult(int result) {
		return result == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Null or empty names count as denied. When the context resolves to null,
	 * ContextUtils.isGrantedByDefault on the original context decides. With logging on, each check
	 * is logged at info when granted and at warn when denied.
	 */
	private static final boolean isPermissionGranted(Context context, String name) {
		boolean result = false;
		if (!StringUtils.isEmpty(name)) {
			Context ctx = ContextUtils.resolveContext(context);
			if (ctx != null) {
				int perm = ctx.checkCallingOrSelfPermission(name);
				result = perm == PackageManager.PERMISSION_GRANTED;
			} else {
				result = ContextUtils.isGrantedByDefault(context);
			}
		}
		if (Logger.enabled) {
			String message = "Permission " + (result ? "granted" : "denied") + ": " + name;
			if (result) {
				Logger.info(PermissionUtils.class, message);
			} else {
				Logger.warn(PermissionUtils.class, message);
			}
		}

		return result;
	}

	public static final boolean hasPermission(Context context, Permission permission) {
		return isGranted(context, permission, false);
	}

	public static final boolean hasInternetPermission(Context context) {
		return isPermissionGranted(context, Manifest.permission.INTERNET);
	}

	public static final ItemDialog buildPermissionDialogFromNames(Context context, List<String> names, int titleId,
			int descriptionId, int okButtonId) {
		PackageManager packageManager = ContextUtils.getPackageManager(context);
		if (packageManager == null) {
			return null;
		}
		List<PermissionGroupInfo> permissionGroups = getPermissionGroupsForNames(packageManager,
				names);
		return createPermissionDialog(context, packageManager, permissionGroups, titleId,
				descriptionId, okButtonId);
	}

	/**
	 * Each removed group becomes one label with its icon, its label (resource id preferred over
	 * loaded text) and its description; when a label was added the description is wrapped, so
	 * label L and description D read "L (D)", otherwise just "D".
	 */
	private static final void populateDialog(PackageManager packageManager, ItemDialog dialog,
			List<PermissionGroupInfo> permissionGroups, int titleId, int descriptionId, int okButtonId) {
		// Only a positive OK button is offered, with no cancel; the description label is added
		// first, above the group labels.
		dialog.withOkButton().withPositiveButton(okButtonId).withoutCancel().withTitle(titleId);

		TextFieldBase<TextView, TextLabel> label = new TextLabel();
		label.getStyle().setNumber(descriptionId);
		dialog.addItem(label);
		while (permissionGroups.size() > 0) {
			boolean flag = false;
			PermissionGroupInfo info = permissionGroups.remove(0);

			label = new TextLabel();
			label.withDrawable(info.icon).withGravity(8388627);
			if (info.labelRes != 0) {
				label.getStyle().appendNumber(info.labelRes);
				flag = true;
			} else {
				String str = StringUtils.toStringOrNull(info.loadLabel(packageManager));
				if (StringUtils.hasText(str)) {
					label.getStyle().appendString(str);
					flag = true;
				}
			}
			CompositeText text;
			if (info.descriptionRes != 0) {
				if (!flag)
					label.getStyle().appendNumber(info.descriptionRes);
				else {
					text = label.getStyle().appendString(" (").appendNumber(info.descriptionRes);
					text.appendString(")");
				}
			} else {
				String descr = StringUtils.toStringOrNull(info.loadDescription(packageManager));
				if (!flag)
					label.getStyle().appendString(descr);
				else {
					text = label.getStyle().appendString(" (").appendString(descr);
					text.appendString(")");
				}
			}
			dialog.addItem(label);
		}
	}

	/**
	 * Adds a group name for each ungranted permission whose manifest name gets a rationale from
	 * the activity and whose group has no other granted permission. Each group name is added once,
	 * and the list is created only on the first add, so a null result with nothing to add stays
	 * null.
	 */
	private static final List<String> addRationaleNames(List<String> result, Activity activity,
			EnumSet<Permission> permissions) {
		if (CollectionUtils.isNullOrEmpty(permissions)) {
			return result;
		}
		for (Permission permission : permissions) {
			if (!permission.checkGranted(activity, false)) {
				String groupName = permission.getManifestName();
				if (activity.shouldShowRequestPermissionRationale(groupName)
						&& !permission.hasGrantedInGroup(activity)) {
					String manifesetNname = permission.getGroupName();
					if (StringUtils.hasText(manifesetNname)
							&& StringUtils.indexOfList(result, manifesetNname,
									true) < 0) {

						if (result == null) {
							result = new ArrayList<>();
						}
						result.add(manifesetNname);
					}
				}
			}
		}
		return result;
	}

	/**
	 * shouldShowRequestPermissionRationale exists only from API 23, so below that the result is
	 * always null; the names from the first set come before those from the second.
	 */
	private static final List<String> collectRationalePermissions(Activity activity,
			EnumSet<Permission> first, EnumSet<Permission> second) {
		if ((CollectionUtils.isNullOrEmpty(first)) && (CollectionUtils.isNullOrEmpty(second)))
			return null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissions = addRationaleNames(null, activity, first);
			permissions = addRationaleNames(permissions, activity, second);
			return permissions;
		}
		return null;
	}

	/**
	 * Null when there is no package manager, no rationale is due, or no group name resolves to
	 * group info.
	 */
	public static final List<PermissionGroupInfo> getPermissionGroups(Activity activity,
			EnumSet<Permission> first, EnumSet<Permission> second) {
		PackageManager packageManager = ContextUtils.getPackageManager(activity);
		if (packageManager == null) {
			return null;
		}
		List<String> permissions = collectRationalePermissions(activity,
				first, second);
		return permissions != null ? loadPermissionGroups(packageManager,
				permissions) : null;
	}

	/**
	 * Keeps the order of groupNames and skips names whose lookup fails; null if none resolved.
	 */
	private static final List<PermissionGroupInfo> loadPermissionGroups(PackageManager packageManager,
			List<String> groupNames) {
		List<PermissionGroupInfo> result = null;
		for (String groupName : groupNames) {
			PermissionGroupInfo groupInfo = Permission.queryGroupInfo(
					packageManager, groupName);
			if (groupInfo != null) {
				if (result == null) {
					result = new ArrayList<>();
				}
				result.add(groupInfo);
			}
		}
		return result;
	}

	private static final List<PermissionGroupInfo> getPermissionGroupsForNames(PackageManager packageManager,
			List<String> names) {
		List<String> permissionGroups = toGroupNames(names);
		return permissionGroups == null ? null : loadPermissionGroups(packageManager,
				permissionGroups);
	}

	/**
	 * Maps manifest names to their group names, dropping unknown names, groups with no text (such
	 * as camera below API 17) and repeats; e.g. both location permissions give one location group.
	 */
	private static final List<String> toGroupNames(List<String> names) {
		List<String> permissionGroupNames = null;
		for (String name : names) {
			Permission permission = Permission.fromName(name);
			if (permission != null) {
				String permissionGroup = permission.getGroupName();
				if (StringUtils.hasText(permissionGroup)) {
					if (permissionGroupNames == null) {
						permissionGroupNames = new ArrayList<>();
					}
					if (!permissionGroupNames.contains(permissionGroup)) {
						permissionGroupNames.add(permissionGroup);
					}
				}
			}
		}
		return permissionGroupNames;
	}

	/**
	 * Only fine location is checked, so holding just coarse location reports false.
	 */
	public static final boolean hasLocationPermission(Context context) {
		return hasFineLocationPermission(context, false);
	}

	/**
	 * The flag is passed on as showToast, so true shows a toast when fine location is denied.
	 */
	public static final boolean hasFineLocationPermission(Context context,
			boolean permissionsGranted) {
		return isGranted(context,
				Permission.permissionAccessFineLocation, permissionsGranted);
	}

	public static final boolean hasCameraPermission(Context context) {
		return isGranted(context, Permission.permissionCamera, false);
	}

	public static final boolean hasCameraAccess(Context context) {
		return isGranted(context, Permission.permissionCamera, false);
	}

	private static final boolean hasExternalReadPermission(Context context) {
		return hasPermission(context, Permission.permissionReadExternalStorage);
	}

	private static final boolean hasExternalWritePermission(Context context) {
		return hasPermission(context, Permission.permissionWriteExternalStorage);
	}

	static final boolean hasStoragePermission(Context context, boolean readOnly) {
		return readOnly ? hasExternalReadPermission(context) : hasExternalWritePermission(context);
	}

	/**
	 * Null varargs give a null name list, which requestPermissionNames treats as nothing to
	 * request.
	 */
	public static final void requestPermissions(BaseActivity activity, int requestCode,
			Permission... permissions) {
		List<String> requestNames = Permission.permissionNamesOf(permissions);
		requestPermissionNames(activity, requestCode, requestNames);
	}

	public static final void requestPermissionList(BaseActivity activity, int requestCode,
			Iterable<Permission> permissions) {
		List<String> requestNames = Permission.toPermissionNames(permissions);
		requestPermissionNames(activity, requestCode, requestNames);
	}

	/**
	 * A null activity does nothing. When filtering leaves nothing to ask, including always below
	 * API 23, the result handler is called at once with null arrays and granted true instead of
	 * going through the system request.
	 */
	public static final void requestPermissionNames(BaseActivity activity, int requestCode,
			Collection<String> permissionNames) {
		if (activity != null) {
			List<String> list = filterRequestablePermissions(activity, permissionNames);
			if (CollectionUtils.isNullOrEmpty(list)) {
				activity.handlePermissionResult(requestCode, null, null, true);
			} else {
				String[] array = CollectionUtils.toArray(list);
				if (Logger.enabled) {
					String str = StringUtils.join(array, ", ");
					Logger.log(PermissionUtils.class, "requestPermissions: " + str);
				}
				ActivityCompat.requestPermissions(activity, array, requestCode);
			}
		}
	}

	/**
	 * Pairs names and codes only up to the shorter array. Each denied name is shown by its group
	 * label when it is a known permission, otherwise as given, and each text appears once, so fine
	 * and coarse location denied together can show a single label.
	 */
	public static final void showDeniedResults(Activity activity, String[] requestedPermissions,
			int[] grantResults) {
		if ((activity != null) && (requestedPermissions != null) && (grantResults != null)) {
			int len = MathUtils.min(requestedPermissions.length, grantResults.length);
			List<String> deniedPermissions = new ArrayList<>();
			for (int k = 0; k < len; k++) {
				boolean granted = isGrantResult(grantResults[k]);
				if (!granted) {
					String name = requestedPermissions[k];
					Permission permission = Permission.fromName(name);
					if (permission != null) {
						name = permission.getLabel(activity);
					}
					if (!deniedPermissions.contains(name)) {
						deniedPermissions.add(name);
					}
				}
			}
			if (deniedPermissions.size() > 0) {
				ViewUtils.showToastText(activity, "Access denied: "
						+ StringUtils.joinCollection(deniedPermissions, ", "),
						0);
			}
		}
	}

	/**
	 * Same label mapping and removal of repeats as showDeniedResults, for a plain list of names
	 * without grant codes.
	 */
	public static final void showDeniedMessage(Activity activity, List<String> deniedPermissions) {
		if ((activity != null) && (deniedPermissions != null) && (!deniedPermissions.isEmpty())) {
			List<String> messages = new ArrayList<>();
			for (String name : deniedPermissions) {
				Permission permission = Permission.fromName(name);
				if (permission != null) {
					name = permission.getLabel(activity);
				}
				if (!messages.contains(name)) {
					messages.add(name);
				}
			}
			if (messages.size() > 0) {
				ViewUtils.showToastText(activity, "Access denied: "
						+ StringUtils.joinCollection(messages, ", "),
						0);
			}
		}
	}

	/**
	 * True only when every name wants a rationale, so an empty list gives true on API 23 and
	 * above; below API 23 the result is always false.
	 */
	public static final boolean shouldShowRationaleForAll(Activity activity,
			List<String> names) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String str : names) {
				boolean show = activity.shouldShowRequestPermissionRationale(str);
				if (!show) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
