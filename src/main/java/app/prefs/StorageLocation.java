/*
 * Lists places the app can keep files, each with read and write storage permissions and an
 * external flag. Constants built from a template constant copy its settings, so the external files
 * variants behave like stExternalFiles. getDirectory picks a standard Environment directory, or a
 * plain folder name on older SDKs, and path joins it under the app's external files directory.
 * fromIndex and indexOf convert between constants and ordinals.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import app.util.ArrayUtils;
import app.util2.FileUtils;
import app.util2.PermissionUtils.Permission;

public
enum StorageLocation
{
	/**
	 * Built with the no-argument constructor: no permission arrays and not external.
	 */
	stInternalSd, stInternalSd_NoAutoBackup, stCache,
	/**
	 * These permission arrays are computed once, while the enum initializes, from the device's SDK
	 * level.
	 */
	stExternalCache(cachePermissions(true), cachePermissions(false), true),
	stExternalFiles(filesPermissions(true), filesPermissions(false), true),
	/**
	 * Refers to stExternalFiles, which must be declared above; a constant declared later would
	 * still be null here.
	 */
	stExternalFiles_ALARMS(stExternalFiles),
	stExternalFiles_AUDIOBOOKS(stExternalFiles),
	stExternalFiles_DCIM(stExternalFiles),
	stExternalFiles_DOCUMENTS(stExternalFiles),
	stExternalFiles_DOWNLOADS(stExternalFiles),
	stExternalFiles_MOVIES(stExternalFiles),
	stExternalFiles_MUSIC(stExternalFiles),
	stExternalFiles_NOTIFICATIONS(stExternalFiles),
	stExternalFiles_PICTURES(stExternalFiles),
	stExternalFiles_PODCASTS(stExternalFiles),
	stExternalFiles_RINGTONES(stExternalFiles),
	stExternalFiles_SCREENSHOTS(stExternalFiles),
	stAsset,
	stAsset_WithBackup,
	stAsset_WithBackupExternal(stExternalFiles),
	stExternalSd_AppFolder(stExternalFiles);

	/**
	 * Returns null from KitKat on, which leaves permissionsPresent false, and otherwise a
	 * one-element read or write array.
	 */
	private static
	final Permission [] cachePermissions(boolean forRead)
	{
		// no external storage permissions required from 4.4, KitKat, on
		return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? null : permissionsFor(forRead));
	}

	private static
	final Permission [] filesPermissions(boolean forRead)
	{
		// no external storage permissions required from 4.4, KitKat, on
		return (cachePermissions(forRead));
	}

	/**
	 * Joins the external files directory, rootName and leafName, adding a trailing separator after
	 * each part; returns null if context is null or the directory cannot be obtained.
	 */
	private static
	final String path(Context context, String builtInDirectoryName, String rootName, String leafName)
	{
		String result = null;

		if (context != null)
		{
			// A null builtInDirectoryName gives the root of the app's external files directory;
			// the call returns null when shared storage is unavailable.
			File directoryPath = context.getExternalFilesDir(builtInDirectoryName);

			if (directoryPath != null)
			{
				result = directoryPath.getAbsolutePath();
				result = FileUtils.addTrailingSeparator(result);
				result += rootName;
				result = FileUtils.addTrailingSeparator(result);
				result += leafName;
				result = FileUtils.addTrailingSeparator(result);
			}
		}

		return (result);
	}

	/**
	 * A null location throws NullPointerException at the switch. Locations without a case, such as
	 * stCache or stExternalFiles, keep a null directory and an empty folder, so the path starts at
	 * the external files root. Example: stExternalFiles_AUDIOBOOKS below Q gives the files root,
	 * then Audiobooks, then extraDirectoryName.
	 */
	public static
	final String getDirectory(Context context, StorageLocation location, String extraDirectoryName)
	{
		String builtInDirectoryName = null;
		String builtInFolderName = "";

		switch (location)
		{
			case stExternalFiles_ALARMS:
				builtInDirectoryName = Environment.DIRECTORY_ALARMS;
				break;

			case stExternalFiles_AUDIOBOOKS:
				// DIRECTORY_AUDIOBOOKS exists only from Q, so older versions use a plain folder
				// under the files root; the screenshots case follows the same rule.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					builtInDirectoryName = Environment.DIRECTORY_AUDIOBOOKS;
				else
					builtInFolderName = "Audiobooks";
				break;

			case stExternalFiles_DCIM:
				builtInDirectoryName = Environment.DIRECTORY_DCIM;
				break;

			case stExternalFiles_DOCUMENTS:
				// DIRECTORY_DOCUMENTS exists from KitKat on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					builtInDirectoryName = Environment.DIRECTORY_DOCUMENTS;
				else
					builtInFolderName = "Documents";
				break;

			case stExternalFiles_DOWNLOADS:
				builtInDirectoryName = Environment.DIRECTORY_DOWNLOADS;
				break;

			case stExternalFiles_MOVIES:
				builtInDirectoryName = Environment.DIRECTORY_MOVIES;
				break;

			case stExternalFiles_MUSIC:
				builtInDirectoryName = Environment.DIRECTORY_MUSIC;
				break;

			case stExternalFiles_NOTIFICATIONS:
				builtInDirectoryName = Environment.DIRECTORY_NOTIFICATIONS;
				break;

			case stExternalFiles_PICTURES:
				builtInDirectoryName = Environment.DIRECTORY_PICTURES;
				break;

			case stExternalFiles_PODCASTS:
				builtInDirectoryName = Environment.DIRECTORY_PODCASTS;
				break;

			case stExternalFiles_RINGTONES:
				builtInDirectoryName = Environment.DIRECTORY_RINGTONES;
				break;

			case stExternalFiles_SCREENSHOTS:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					builtInDirectoryName = Environment.DIRECTORY_SCREENSHOTS;
				else
					builtInFolderName = "Screenshots";
				break;
		}

		return (path(context, builtInDirectoryName, builtInFolderName, extraDirectoryName));
	}

	@SuppressLint("SupportAnnotationUsage")
	private static
	final Permission [] permissionsFor(boolean forRead)
	{
		return (forRead ? new Permission [] { Permission.permissionReadExternalStorage }
			: new Permission [] { Permission.permissionWriteExternalStorage });
	}

	/**
	 * Scans for the constant whose ordinal equals index; an unmatched index, such as -1, returns
	 * the first constant, stInternalSd.
	 */
	public static
	final StorageLocation fromIndex(int index)
	{
		final StorageLocation [] values = values();
		boolean found = false;
		int i = 0;

		while (!found && (i < values.length))
		{
			final StorageLocation value = values[i];
			found = (index == value.getIndex());

			// i advances only on a miss, so after a match it still indexes the found constant.
			if (!found)
				++i;
		}

		return (found ? values[i] : values[0]);
	}

	/**
	 * Null maps to 0, which fromIndex turns back into stInternalSd.
	 */
	public static
	final int indexOf(StorageLocation location)
	{
		return ((location != null) ? location.getIndex() : 0);
	}

	StorageLocation()
	{
		this(null, null, false);
	}

	StorageLocation(Permission [] primaryPermissions, Permission [] secondaryPermissions, boolean isExternal)
	{
		this.primaryPermissions = primaryPermissions;
		this.secondaryPermissions = secondaryPermissions;
		// Computed once here, so hasPermissions is a plain field read.
		this.permissionsPresent = ((ArrayUtils.length(primaryPermissions) > 0) || (ArrayUtils.length(secondaryPermissions) > 0));

		this.external = isExternal;
	}

	/**
	 * Copies the template's array references, so every variant shares the template's arrays.
	 */
	StorageLocation(StorageLocation templateLocation)
	{
		this.primaryPermissions = templateLocation.primaryPermissions;
		this.secondaryPermissions = templateLocation.secondaryPermissions;
		this.permissionsPresent = templateLocation.permissionsPresent;

		this.external = templateLocation.external;
	}

	/**
	 * True returns the read array and false the write array; either may be null.
	 */
	public
	final Permission [] getPermissions(boolean readPermissions)
	{
		return (readPermissions ? primaryPermissions : secondaryPermissions);
	}

	public
	final boolean hasPermissions()
	{
		return (permissionsPresent);
	}

	public
	final boolean isExternal()
	{
		return (external);
	}

	/**
	 * The index is the ordinal, so inserting or reordering constants changes what stored indexes
	 * mean.
	 */
	public
	final int getIndex()
	{
		return (ordinal());
	}

	private final Permission [] primaryPermissions;
	private final Permission [] secondaryPermissions;
	private final boolean permissionsPresent;

	private final boolean external;
}

/* EOF */
