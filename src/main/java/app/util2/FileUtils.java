/*
 * Static helpers that turn app storage locations (internal, no-backup, cache, external, assets,
 * raw resources) into File objects, streams and URIs, and that write, rename and delete files. A
 * ParcelableStatus or StorageLocation becomes a directory string in basePath. checkedFile then
 * checks storage permission, and resolveFile waits for storage via a background poller and creates
 * directories for writes. Atomic writes stream into a "._tmp" sibling, optionally gzip-compressed,
 * and rename it over the target only after the stream closed successfully. Most helpers log
 * failures and return null, false or 0; writeStreamTo and the atomic writers throw instead.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.common.StreamWriter;
import app.common.WriterConsumer;
import app.prefs.StorageLocation;
import app.task2.Interruptible;
import app.ui.base.UndefinedObjectException;
import app.util.ArrayUtils;
import app.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@SuppressWarnings({"UnusedReturnValue", "unused", "BooleanMethodIsAlwaysInverted", "CaughtExceptionImmediatelyRethrown", "ConstantConditions"})
public final class FileUtils {

	/**
	 * Builds a raw resource name from the extension, the name and the base path and looks up its id.
	 */
	public static final int rawResourceIdFor(Context context, String path, String name){
		// Worked example: path "sounds/click.mp3" gives extension "mp3", dotted ".mp3", and param4
		// from "sounds/click" after the 4 trailing characters are cut. The parts are joined with
		// "_" in the order extension, name, path. A null path yields an empty extension, so
		// nothing is cut and param4 is derived from null.
		final String param1 = StringUtils.toSnakeCase(name);
		final String param2 = extension(path);
		final String dottedExtension = param2.length() > 0 ? "." + param2 : param2;
		final String param3 = StringUtils.toSnakeCase(param2);
		final String param4 = StringUtils.toSnakeCase(path != null ? path.substring(0, path.length() - dottedExtension.length()) : null);
		final String resourceName = StringUtils.joinWithSeparator("_", param3, param1, param4);
		return rawResourceId(context, resourceName);
	}

	public static final int rawResourceId(Context context, String name){
		// Returns 0 for a null name or missing Resources, which is the same value getIdentifier
		// reports when no raw resource of that name exists.
		if(name == null) return 0;
		Resources r = ContextUtils.getResources(context);
		if(r == null) return 0;

		// The name is lower-cased, with null becoming empty, and converted to a resource name
		// before the lookup in the "raw" type of the app's own package.
		return r.getIdentifier(StringUtils.toResourceName(StringUtils.lowerCaseOrEmpty(name)), "raw", ContextUtils.getPackageName(context));
	}

	// Returns null for a null or missing file instead of throwing. Callers such as readBytes and
	// openGzipFile rely on that null to skip reading.
	public static final FileInputStream openFile(File file){
		FileInputStream result = null;
		if(file != null) {
			try {
				final boolean exists = file.exists();
				if (exists) {
					result = new FileInputStream(file);
				} else {
					if (Logger.enabled) {
						Logger.info(FileUtils.class, "File " + file.getAbsolutePath() + " does not exist.");
					}
				}
			} catch (FileNotFoundException | NullPointerException e) {
				Logger.error(FileUtils.class, e, true);
			}
		}
		return result;
	}

	public static final InputStream openUri(Context context, Uri uri){
		final ContentResolver resolver = ContextUtils.getContentResolver(context);
		if(resolver != null && uri != null){
			try{
				return resolver.openInputStream(uri);
			} catch(FileNotFoundException e){
				Logger.error(FileUtils.class, e, true);
			}
		}
		return null;
	}

	public static final boolean exists(File file){
		boolean result = false;
		if(file != null){
			result = file.exists();
		}
		return result;
	}

	// Logs open failures; use openAssetQuietly with logError false to suppress that log for
	// optional assets.
	public static final InputStream openAsset(Context context, String subdirectory, String name){
		return openAssetQuietly(context, subdirectory, name, true);
	}

	public static final InputStream openAssetQuietly(Context context, String subdirectory, String name, boolean logError){
		InputStream result = null;
		if(context != null && name != null) {
			try {
				String path = "";
				// A non-empty subdirectory gets a trailing slash so that "sounds" + "a.mp3"
				// becomes "sounds/a.mp3". Null or empty means the asset root.
				if (subdirectory != null && subdirectory.length() > 0) {
					path = StringUtils.ensureTrailingSlash(subdirectory);
				}
				final String openString = path + name;
				final AssetManager assets = context.getAssets();
				result = assets.open(openString);
			} catch (IOException e) {
				Logger.error(FileUtils.class, e, logError);
			}
		}
		return result;
	}

	public static final InputStream openRaw(Context context, int id){
		return openRawResource(context, id);
	}

	public static final InputStream openRawResource(Context context, int id){
		InputStream result = null;
		// Id 0 is treated as "no resource", matching the 0 that rawResourceId returns on failure.
		if(context != null && id != 0) {
			Resources r = context.getResources();

			if (r != null) {
				try {
					result = r.openRawResource(id);
				} catch (Resources.NotFoundException e) {
					Logger.error(FileUtils.class, e, true);
				}
			}
		}
		return result;
	}

	// Produces one list entry per id in input order, including null entries for ids that could not
	// be opened, so indices stay aligned with the ids array. A null context gives an empty list.
	public static final ArrayList<InputStream> openRawResources(Context context, int[] ids){
		ArrayList<InputStream> result = new ArrayList<>();
		if(context != null){
			for(int id : ids){
				result.add(openRawResource(context, id));
			}
		}
		return result;
	}

	public static final File fileOf(Context context, ParcelableStatus path, boolean readOnly){
		return path != null ? storageFile(context, path.getLabel(), path.getValue(), readOnly, path.getStatus()) : null;
	}

	// When asGzip is set, ".gz" is appended to a non-empty name, so "data" resolves to "data.gz".
	// Otherwise this behaves like fileOf.
	public static final File gzipFileOf(Context context, ParcelableStatus path, boolean readOnly, boolean asGzip){
		if(asGzip) {
			if(path == null) return null;
			final String name = path.getValue();
			return storageFile(context, path.getLabel(), StringUtils.hasText(name) ? name + ".gz" : name, readOnly, path.getStatus());
		} else {
			return fileOf(context, path, readOnly);
		}
	}

	public static final boolean existsByLocation(Context c, ParcelableStatus location){
		final File file = fileOf(c, location, true);
		return exists(file);
	}

	// With checkExternal false no check is made and the result is true. External storage counts as
	// readable when mounted or mounted read-only.
	private static final boolean canReadStorage(boolean checkExternal){
		boolean result = true;
		if(checkExternal) {
			final String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				result = true;
			} else {
				result = false;
				if (Logger.enabled) {
					Logger.warn(FileUtils.class, "canReadStorage-state: " + state);
				}
			}
		}
		return result;
	}

	// Writing is stricter than reading: only the fully mounted state passes, so a read-only mount
	// fails here.
	private static final boolean canWriteStorage(boolean checkExternal){
		boolean result = true;
		if(checkExternal) {
			final String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				result = true;
			} else {
				result = false;
				if (Logger.enabled) {
					Logger.warn(FileUtils.class, "canWriteStorage-state: " + state);
				}
			}
		}
		return result;
	}

	// The platform name separator, used both to detect nested names and to build every directory
	// string below.
	public static final char SEPARATOR = File.separatorChar;

	// These prefixes end in a separator so that prefix + subdirectory forms a nested folder, e.g.
	// "assetBackup/" + "sounds" gives "assetBackup/sounds".
	private static final String TEMP_PATH = "cs" + SEPARATOR + "temp" + SEPARATOR;
	private static final String ASSET_BACKUP_PREFIX = "assetBackup" + SEPARATOR;
	private static final String NO_BACKUP_PREFIX = "nobackup" + SEPARATOR;

	private static final File resolveFile(String path, String name, boolean readOnly, boolean checkExternal){
		File result = null;
		// A name with separators is split, and all but its last part are moved onto the path. For
		// example path "/x/" with name "a/b/c.txt" becomes path "/x/a/b/" and name "c.txt", so
		// mkdirs below creates the nested folders too.
		if(StringUtils.containsChar(name, SEPARATOR)){
			StringBuilder sb = new StringBuilder();
			if(path != null) sb.append(path);
			String[] elements = StringUtils.splitOrEmpty(name, "\\/");
			final int templ = elements.length - 1;
			for(int i = 0; i < templ; i++){
				sb.append(elements[i]).append(SEPARATOR);
			}
			path = sb.toString();
			name = elements[templ];
		}
		if(Logger.enabled){
			Logger.info(FileUtils.class, "get File from " + StringUtils.nullToEmpty(addTrailingSeparator(path)) + StringUtils.nullToEmpty(name) + "; " + (readOnly ? "readOnly": "readWrite"));
		}
		// Blocks until storage is usable or the poller gives up. When it gives up, the method
		// returns null without touching the file system.
		final boolean writePermission = waitForStorage(readOnly, checkExternal);
		if(writePermission) {
			// Directories are created only for write access; read-only lookups never create
			// folders.
			if(path != null && !readOnly){
				try {
					final File pathFile = new File(path);
					pathFile.mkdirs();
				} catch (Exception e) {
					Logger.error(FileUtils.class, e, true);
				}
			}

			// An empty or null name resolves to the directory itself, and a null path together
			// with an empty name gives null.
			if(name != null && name.length() > 0){
				File requestedFile = new File(path, name);
				result = requestedFile;
			} else if(path != null){
				result = new File(path);
			}
		}
		return result;
	}

	public enum TrailingMode {IGNORE_TRAILING_STATE, INCLUDE_TRAILING_ALWAYS, INCLUDE_TRAILING_IF_NOT_EMPTY, EXCLUDE_TRAILING};

	public static final String addTrailingSeparator(String path){
		return StringUtils.ensureSuffix(path, "" + SEPARATOR);
	}

	// Null-safe wrapper; stripSeparator itself calls endsWith on its argument and so needs a
	// non-null path.
	public static final String stripTrailingSeparator(String path){
		if(path == null) return null;

		return stripSeparator(path);
	}

	public static final String stripSeparator(String path){
		// Removes a single trailing separator only: "a/b//" becomes "a/b/".
		return path.endsWith("" + SEPARATOR) ? path.substring(0, path.length() - 1) : path;
	}

	public static final File[] listFiles(File directory){
		File[] result = null;
		if(directory != null) {
			result = directory.listFiles();
		}
		return result;
	}

	public static final File internalFile(Context c, String subdirectory, String name, boolean readOnly){
		return checkedFile(internalPath(c, subdirectory), name, readOnly, StorageLocation.stInternalSd, c);
	}

	private static final String internalNoBackupPath(Context c, String subdirectory){
		String result = null;
		// Internal no-backup files live under a "files" folder of the no-backup root, mirroring
		// the layout of the regular files directory.
		final String temp = noBackupPath(c, "files");
		if(temp != null){
			result = addTrailingSeparator(temp + subdirectory);
		}
		return result;
	}

	private static final String internalPath(Context c, String subdirectory){
		String result = null;
		final String temp = ContextUtils.getFilesDirPath(c);
		if(temp != null){
			result = addTrailingSeparator(temp + subdirectory);
		}
		return result;
	}

	private static final String externalCachePath(Context c, String path){
		String result = null;
		if(c != null) {
			final File extCache = c.getExternalCacheDir();
			if (extCache != null) {
				String cachePath = addTrailingSeparator(extCache.getAbsolutePath());
				result = addTrailingSeparator(cachePath + path);
			}
		}
		return result;
	}

	private static final String cachePath(Context c, String path){
		String result = null;
		if(c != null) {
			String cachePath = c.getCacheDir().getAbsolutePath();
			cachePath = addTrailingSeparator(cachePath);
			result = addTrailingSeparator(cachePath + path);
		}
		return result;
	}

	private static final String noBackupPath(Context c, String path){
		String result = null;
		if(c != null) {
			String root;
			// Before API 21 there is no system no-backup directory, so a "nobackup/" folder inside
			// the internal files directory is used in its place.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				final File dir = c.getNoBackupFilesDir();
				root = addTrailingSeparator(dir != null ? dir.getAbsolutePath() : null);
			} else {
				root = internalPath(c, NO_BACKUP_PREFIX);
			}
			if(root != null){
				result = addTrailingSeparator(root + path);
			}
		}
		return result;
	}

	// Maps a location type to an absolute directory string ending in a separator where the helpers
	// add one. A null subdirectory counts as empty. An unknown or null type yields null, which
	// storageFile turns into a null File.
	private static final String basePath(Context c, StorageLocation type, String subdirectory){
		if(type == null) return null;
		if(subdirectory == null) subdirectory = "";
		switch(type){
			case stInternalSd:
				return internalPath(c, subdirectory);
			case stInternalSd_NoAutoBackup:
				return internalNoBackupPath(c, subdirectory);
			case stCache:
				return cachePath(c, subdirectory);
			case stExternalCache:
				return externalCachePath(c, subdirectory);
			// Asset backups are kept under "assetBackup/" so that copies of assets do not mix with
			// ordinary files in the same storage root.
			case stAsset_WithBackup:
				return internalPath(c, ASSET_BACKUP_PREFIX + subdirectory);
			case stAsset_WithBackupExternal:
				final StorageLocation key = StorageLocation.stExternalFiles;
				return StorageLocation.getDirectory(c, key, ASSET_BACKUP_PREFIX + subdirectory);
			case stExternalSd_AppFolder:
				return StorageLocation.getDirectory(c, StorageLocation.stExternalFiles, subdirectory);
			case stExternalFiles:
			case stExternalFiles_ALARMS:
			case stExternalFiles_AUDIOBOOKS:
			case stExternalFiles_DCIM:
			case stExternalFiles_DOCUMENTS:
			case stExternalFiles_DOWNLOADS:
			case stExternalFiles_MOVIES:
			case stExternalFiles_MUSIC:
			case stExternalFiles_NOTIFICATIONS:
			case stExternalFiles_PICTURES:
			case stExternalFiles_PODCASTS:
			case stExternalFiles_RINGTONES:
			case stExternalFiles_SCREENSHOTS:
				return StorageLocation.getDirectory(c, type, subdirectory);
		}
		return null;
	}

	// Needs a resolvable base directory. When the context or the location cannot provide one, the
	// result is null before any permission or storage check runs.
	public static final File storageFile(Context c, String subdirectory, String name, boolean readOnly, StorageLocation type){
		final String base = basePath(c, type, subdirectory);
		return base != null ? checkedFile(base, name, readOnly, type, c) : null;
	}

	private static final File tempFileOf(Context c, ParcelableStatus path, boolean readOnly) {
		return path != null ? tempFile(c, path.getLabel(), path.getValue(), readOnly, path.getStatus()) : null;
	}

	private static final File tempFileFor(Context c, ParcelableStatus path, boolean readOnly, boolean asGzip){
		if(asGzip) {
			if(path == null) return null;
			final String name = path.getValue();
			return tempFile(c, path.getLabel(), StringUtils.hasText(name) ? name + ".gz" : name, readOnly, path.getStatus());
		} else {
			return tempFileOf(c, path, readOnly);
		}
	}

	// The temp file sits next to its target with "._tmp" appended, e.g. "data.gz._tmp". Because of
	// that, the final rename stays within one directory.
	private static final File tempFile(Context c, String subdirectory, String name, boolean readOnly, StorageLocation type){
		name = StringUtils.hasText(name) ? name + "._tmp" : name;
		return storageFile(c, subdirectory, name, readOnly, type);
	}

	private static final File checkedFile(String path, String name, boolean readOnly, StorageLocation type, Context c){
		File result;

		// Only location types reporting hasPermissions are checked against the runtime storage
		// permission. Internal and cache locations skip this check unless their type says
		// otherwise.
		final boolean requirePermission = type != null && type.hasPermissions();
		if(requirePermission && !hasStoragePermission(c, readOnly)){
			if(Logger.enabled) {
				Logger.warn(FileUtils.class, "Cannot access file: " + StringUtils.nullToEmpty(stripTrailingSeparator(path)) + name + ", Permission denied!");
			}

			result = null;
		} else {
			// External types additionally make resolveFile wait for the media state. For other
			// types the storage wait passes at once.
			final boolean checkExternal = type != null && type.isExternal();
			result = resolveFile(path, name, readOnly, checkExternal);
		}
		return result;
	}

	private static final boolean hasStoragePermission(Context c, boolean readOnly){
		return PermissionUtils.hasStoragePermission(c, readOnly);
	}

	/**
	 * @param checkExternal external storage
	 * @param readOnly request no write access
	 */
	private static final boolean waitForStorage(boolean readOnly, boolean checkExternal){
		boolean result = true;
		// The fast path avoids starting a thread when storage is already accessible. Otherwise the
		// caller polls every 50 ms until the PermissionPoller reports finished, so this call can
		// block for several seconds.
		if(!canAccessStorage(readOnly, checkExternal)) {
			final PermissionPoller pp = new PermissionPoller(readOnly, checkExternal);
			pp.start();
			while(!pp.isFinished()){
				try{
					Thread.sleep(50);
				} catch(InterruptedException e){
					Logger.error(FileUtils.class, e, true);
				}
			}
			result = pp.isSucceeded();
		}
		return result;
	}

	// Background thread that re-checks storage access up to 10 times, 500 ms apart, so about 5
	// seconds at most. It then publishes the outcome through synchronized fields read by
	// waitForStorage.
	private final static class PermissionPoller extends Thread {

		private final boolean readOnly;

		private final boolean checkExternal;

		/**
		 * Written by the poller thread and read by the waiting caller. All access goes through
		 * synchronized methods so the caller sees the value stored by setResult.
		 */
		private boolean succeeded = false;

		private boolean finished = false;

		private final synchronized boolean checkWritable(){
			return canAccessStorage(readOnly, checkExternal);
		}

		private final synchronized boolean isFinished(){
			return finished;
		}

		private final synchronized boolean isSucceeded(){
			return succeeded;
		}

		/**
		 * Sets the success flag before the finished flag inside one lock, so a caller that sees
		 * finished also sees the final success value.
		 */
		private final synchronized void setResult(boolean succeeded){
			this.succeeded = succeeded;
			finished = true;
		}

		@Override
		public final void run(){
			int tries = 0;
			boolean result = false;
			do {
				result = checkWritable();
				if(!result){
					try {
						sleep(500);
					} catch (InterruptedException e) {
						Logger.error(FileUtils.class, e, true);
					}
				}
				tries++;
			} while(!result && tries < 10);

			setResult(result);
			interrupt();
		}

		private PermissionPoller(boolean readOnly, boolean checkExternal){
			super();
			this.readOnly = readOnly;
			this.checkExternal = checkExternal;
		}
	}

	private static final boolean canAccessStorage(boolean readOnly, boolean checkExternal){
		return readOnly ? canReadStorage(checkExternal) : canWriteStorage(checkExternal);
	}

	// Out-of-range or null input yields "" instead of an exception. A start equal to the length
	// also gives "".
	public static final String substringFrom(String text, int start){
		if(text == null || start < 0 || start > text.length()){
			return "";
		} else {
			return text.substring(start);
		}
	}

	public static final Uri toUri(Context context, File file){
		Uri result = null;
		if(file != null) {
			if (CameraUtils.supportsFileUri()) {
				result = Uri.fromFile(file);
			} else {
				final String authority = ContextUtils.getPackageName(ContextUtils.getApplicationContext(context));
				if (StringUtils.hasText(authority)) {
					result = FileProvider.getUriForFile(context, authority + ".provider", file);
				}
			}
		}
		if(Logger.enabled){
			Logger.info(FileUtils.class, "toUri2: " + String.valueOf(result));
		}
		return result;
	}

	public static final int resourceIdFromUri(Context c, String uri){
		int result = 0;
		if(c != null && uri != null){
			final String idString = "android.resource://" + ContextUtils.getPackageName(c) + "/";
			if(uri.startsWith(idString)){
				result = StringUtils.parseIntOrZero(substringFrom(uri, idString.length()));
			}
		}
		return result;
	}

	public static final byte[] readBytes(File file){
		byte[] result = null;
		final InputStream is = openFile(file);
		if(file != null && is != null) {
			// The buffer is sized from file.length(), so the file size has to fit in an int.
			result = new byte[(int) file.length()];
			try {
				is.read(result);
				closeStream(is);
			} catch (IOException e) {
				result = null;
				Logger.error(FileUtils.class, e, true);
			}
		}
		return result;
	}

	public static final boolean closeStream(InputStream is){
		return StreamUtils.closeQuietly(is);
	}

	// Proceeds only if dst is absent, or overwrite is set and dst could be deleted. The parent
	// directory of dst is created first so the rename can land in a new folder.
	public static final boolean renameFile(File src, File dst, boolean overwrite){
		boolean result = false;
		if(src != null && dst != null && (!dst.exists() || (overwrite && deleteQuietly(dst)))){
			if(Logger.enabled){
				Logger.debug(FileUtils.class, "Rename file '" + src.getAbsolutePath() + "' to '" + dst.getAbsolutePath() + "'");
			}
			ensureParentDir(dst);
			result = src.renameTo(dst);
		} else {
			if(Logger.enabled){
				Logger.warn(FileUtils.class, "Can't rename file!");
			}
		}
		return result;
	}

	private static final void ensureParentDir(File dstFile){
		try{
			final File dstDir = dstFile.getParentFile();
			if(dstDir != null) {
				dstDir.mkdirs();
			}
		} catch(Exception e){
			Logger.error(FileUtils.class, e, true);
		}
	}

	// Boolean wrapper around writeAtomic that logs and swallows any failure, returning false
	// instead.
	public static final <E> boolean writeObject(E obj, Context c, ParcelableStatus contextLocation, boolean useGzip, boolean markAsGzip, StreamWriter.ParamStreamWriter<OutputStream, E> writer){
		try{
			writeAtomic(null, c, contextLocation, useGzip, markAsGzip, writer, obj);
			return true;
		} catch (Exception e) {
			Logger.error(FileUtils.class, e, true);
			return false;
		}
	}

	// Wraps writerCall in a callback that applies the text encoding and optional BOM, then writes
	// it atomically like writeObject.
	public static final <Data> boolean writeData(
			Data data,
			Context c,
			ParcelableStatus contextLocation,
			boolean useGzip,
			boolean markAsGzip,
			StringUtils.TextEncoding encoding,
			boolean bom,
			WriterConsumer<? super Writer, Data> writerCall) {
		try{
			final StringUtils.TextEncoding.EncodedWriterCallback<Data> callback =
					new StringUtils.TextEncoding.EncodedWriterCallback<>(encoding, bom, writerCall, data);
			writeAtomicWith(null, c, contextLocation, useGzip, markAsGzip, callback);
			return true;
		} catch (Exception e) {
			Logger.error(FileUtils.class, e, true);
			return false;
		}
	}

	public static final boolean createEmptyFile(File file){
		boolean result = false;
		if(file != null){
			// Any existing file is deleted first, so a true result means a new, empty file was
			// created.
			deleteQuietly(file);
			try{
				result = file.createNewFile();
			} catch(IOException e){
				Logger.error(FileUtils.class, e, true);
			}
		}
		return result;
	}

	public static final boolean deleteFile(File file){
		return deleteFileOption(file, true);
	}

	public static final boolean deleteFileOption(File file, boolean deleteDirectoryAsWell){
		return deleteFiltered(file, deleteDirectoryAsWell, null);
	}

	public static final boolean writeStream(InputStream is, File out){
		return writeStreamOption(is, out, false);
	}

	public static final boolean writeStreamOption(InputStream is, File out, boolean useGzip){
		return writeStreamBuffered(is, out, useGzip, FILE_SAVE_BUFFER);
	}

	// 2 << 9 equals 1024, so streams are copied in 1 KB chunks by default.
	private static final int FILE_SAVE_BUFFER = 2 << 9;

	public static final boolean deleteFiltered(File target, boolean removeTargetDirectoryAsWell, FileFilter filter){
		return deleteWithListener(target, removeTargetDirectoryAsWell, filter, null);
	}

	public static final boolean writeStreamBuffered(InputStream is, File out, boolean useGzip, int bufLength){
		boolean result = false;
		if(out != null) {
			if(is != null) {
				try {
					byte[] buf = new byte[bufLength];
					writeStreamTo(null, is, out, useGzip, false, buf);
					result = true;
				} catch(Exception e) {
					Logger.error(FileUtils.class, e, true);
				}
			} else {
				// A null input stream deletes any existing output file and returns false, so no
				// stale content stays behind.
				out.delete();
			}
		}
		return result;
	}

	// Deletes target recursively. With a filter, only matching entries are visited, and the filter
	// is applied again inside each matching subdirectory. allDeleted short-circuits, so after the
	// first failed child the remaining siblings are not attempted. An interrupted listener stops
	// the walk and leaves the result false.
	public static final boolean deleteWithListener(File target, boolean removeTargetDirectoryAsWell, FileFilter filter, Interruptible listener){
		boolean result = false;
		if(target != null) {
			boolean allDeleted = true;
			if(target.isDirectory()){
					final boolean checkEachFile = listener != null;
					if(filter != null){
						final File[] files = target.listFiles(filter);
						if(files != null){
							toplevel: {
								if(checkEachFile){
									for(File f : files){
										if(f != null){
											allDeleted = allDeleted && deleteWithListener(f, true, filter, listener);
											if(listener.isInterrupted()){
												allDeleted = false;
												break toplevel;
											}
										}
									}
								} else {
									for(File f : files){
										if(f != null){
											allDeleted = allDeleted && deleteWithListener(f, true, filter, listener);
										}
									}
								}
							}
						}
					} else {
						final String[] files = target.list();
						if(files != null){
							toplevel: {
								if(checkEachFile){
									for(String f : files){
										allDeleted = allDeleted && deleteWithListener(new File(target, f), true, null, listener);
										if(listener.isInterrupted()){
											allDeleted = false;
											break toplevel;
										}
									}
								} else {
									for(String f : files){
										allDeleted = allDeleted && deleteWithListener(new File(target, f), true, null, listener);
									}
								}
							}
						}
					}
				}
			if(listener == null || !listener.isInterrupted()) {
				// With removeTargetDirectoryAsWell false, the directory is kept and success
				// depends only on its children. With a filter, a directory still holding entries
				// the filter skipped is also kept and counted as success, since deleting it would
				// fail.
				if (allDeleted && ((!removeTargetDirectoryAsWell) ||
						(filter != null && target.isDirectory() && !ArrayUtils.isEmpty(target.list())))) {
					result = true;
				} else if (allDeleted) {
					result = deleteQuietly(target);
				} else {
					result = false;
				}
			}

				if(Logger.enabled){
					final String message = "remove File " + target.getAbsolutePath() + (removeTargetDirectoryAsWell ? " " : " (without root dir) ") + (result ? "succeeded" : "failed");
					if(result){
						Logger.debug(FileUtils.class, message);
					} else {
						Logger.warn(FileUtils.class, message);
					}
				}
			}
			return result;
	}

	public static final boolean writeBytes(byte[] buf, File out){
		boolean result = false;
		if(buf != null){
			final ByteArrayInputStream in = new ByteArrayInputStream(buf);
			result = writeStream(in, out);
		}
		return result;
	}

	// A file that is already gone counts as deleted, so a repeated delete still returns true.
	public static final boolean deleteQuietly(File file){
		if(Logger.enabled && file != null){
			Logger.trace(FileUtils.class, "Delete File: " + file.getAbsolutePath());
		}
		boolean result = false;
		if(file != null) {
			try {
				result = file.delete();
				if(!result && !file.exists()){
					result = true;
				}
			} catch (Exception e) {
				Logger.error(FileUtils.class, e, true);
			}
		}
		return result;
	}

	private static final <E> void writeAtomic(Interruptible listener, Context c, ParcelableStatus status, boolean useGzip, boolean markAsGzip, StreamWriter.ParamStreamWriter<OutputStream, E> writer, E obj) throws IOException {

		// The temp name gets ".gz" only when compression is on and markAsGzip is set. Compression
		// itself depends on useGzip alone, so useGzip without markAsGzip writes gzip data under
		// the plain name.
		final File temp = UndefinedObjectException.requireDefined(tempFileFor(c, status, false, useGzip && markAsGzip));
		try {
			OutputStream out = UndefinedObjectException.requireDefined(openGzipOutput(temp, useGzip));
			if(listener != null){
				out = new Interruptible.InterruptibleOutputStream(listener, out);
			}
			final int level = 1;
			try {
				// The stream must be flushed and closed before the rename; otherwise the gzip
				// trailer or buffered bytes would be missing from the final file.
				writer.write(new StreamUtils.LevelOutputStream(out, level), obj);
				StreamUtils.flushAndCloseResource(out);
			} catch(Exception e) {
				StreamUtils.closeSilently(out);
				throw e;
			}
			final boolean finalGzipMark = markAsGzip && useGzip;
			final File output = UndefinedObjectException.requireDefined(gzipFileOf(c, status, false, finalGzipMark));
			// Overwriting rename: the old target is deleted first, and the new content takes its
			// place only after the whole write succeeded.
			final boolean renamed = renameFile(temp, output, true);
			if(!renamed){
				throw new IOException("File could not renamed");
			}
		} catch (Exception e) {
			// Any failure, including a failed rename, removes the temp file and rethrows, leaving
			// the previous target as it was unless the overwrite had already deleted it.
			deleteQuietly(temp);
			throw e;
		}
	}

	private static final void writeAtomicWith(Interruptible listener, Context c, ParcelableStatus status, boolean useGzip, boolean markAsGzip, StreamWriter<OutputStream> writer) throws IOException {
		// Same temp-write-then-rename sequence as writeAtomic, but the writer produces its content
		// without an extra parameter.
		final File temp = UndefinedObjectException.requireDefined(tempFileFor(c, status, false, useGzip && markAsGzip));
		try {
			OutputStream out = UndefinedObjectException.requireDefined(openGzipOutput(temp, useGzip));
			if(listener != null){
				out = new Interruptible.InterruptibleOutputStream(listener, out);
			}
			final int level = 1;
			try {
				writer.write(new StreamUtils.LevelOutputStream(out, level));
				StreamUtils.flushAndCloseResource(out);
			} catch(Exception e) {
				StreamUtils.closeSilently(out);
				throw e;
			}
			final boolean finalGzipMark = markAsGzip && useGzip;
			final File output = UndefinedObjectException.requireDefined(gzipFileOf(c, status, false, finalGzipMark));
			final boolean renamed = renameFile(temp, output, true);
			if(!renamed){
				throw new IOException("File could not renamed");
			}
		} catch (Exception e) {
			deleteQuietly(temp);
			throw e;
		}
	}

	public static final void writeStreamTo(Interruptible listener, InputStream in, File outputFile, boolean useZip, boolean removeFirst, byte[] buf) throws IOException {
		// With removeFirst set, an undeletable existing file aborts the write before anything is
		// opened.
		if(outputFile.exists() && removeFirst){
			final boolean deleted = deleteQuietly(outputFile);
			if(!deleted){
				throw new IOException("File could not be deleted" + outputFile);
			}
		}
		if(outputFile.exists() && outputFile.isDirectory()){
			throw new IOException("File is directory: " + outputFile);
		}
		final File dir = outputFile.getParentFile();
		if(dir != null){
			dir.mkdirs();
		}
		// The file is created explicitly first, so a path that cannot be created fails with
		// FileNotFoundException naming the path.
		boolean newFile = !outputFile.exists();
		if(newFile){
			boolean success = outputFile.createNewFile();
			if(!success) {
				throw new FileNotFoundException(outputFile.getAbsolutePath());
			}
		}

		OutputStream out = null;
		try {
			out = new FileOutputStream(outputFile);
			if (useZip) {
				out = new GZIPOutputStream(out);
			}
			StreamUtils.copyStream(listener, in, out, true, buf);
			out.close();
		} catch (Exception e){
			// On a copy failure the half-written output file is deleted, so callers never find
			// truncated data at outputFile after an exception.
			StreamUtils.closeQuietly(out);
			deleteQuietly(outputFile);
			throw e;
		}
		if(Logger.enabled){
			Logger.debug(FileUtils.class, "File saved to " + outputFile.getAbsolutePath());
		}
	}

	public static final String extension(String filePath){
		return extensionOf(filePath, false);
	}

	/**
	 * gets file extension with or without dot
	 *
	 * @param includeDot append dot
	 * @param filePath path to check
	 *
	 * @return file extension or empty string
	 */
	public static final String extensionOf(String filePath, boolean includeDot){
		// Uses the last dot in the whole path: "a/b.tar.gz" gives "gz", or ".gz" with includeDot.
		// A path without a dot gives "".
		String result = "";
		if(filePath != null){
			final int posChar = filePath.lastIndexOf('.');
			if(posChar >= 0){
				final int pos = includeDot ? posChar : posChar + 1;
				result = filePath.substring(pos);
			}
		}
		return result;
	}

	public static final OutputStream openGzipOutput(File file, boolean useGzip){
		OutputStream result = openFileOutput(file);
		if(useGzip && result != null){
			try {
				// The GZIPOutputStream constructor writes the gzip header, so an IOException here
				// closes the underlying file stream before null is returned.
				result = new GZIPOutputStream(result);
			} catch (IOException e) {
				StreamUtils.closeQuietly(result);
				result = null;
				Logger.error(FileUtils.class, e, true);
			}
		}
		return result;
	}

	public static final InputStream openGzipFile(File file, boolean useGzip){
		InputStream result = openFile(file);
		if(useGzip && result != null){
			try {
				// The GZIPInputStream constructor reads and checks the gzip header, so a file that
				// is not gzip data is closed and reported as null here.
				result = new GZIPInputStream(result);
			} catch (IOException e) {
				closeStream(result);
				result = null;
				Logger.error(FileUtils.class, e, true);
			}
		}
		return result;
	}

	public static final InputStream openGzipByLocation(Context c, ParcelableStatus location, boolean useGzip){
		InputStream result = openByLocation(c, location);
		if(useGzip && result != null){
			try {
				result = new GZIPInputStream(result);
			} catch (IOException e) {
				closeStream(result);
				result = null;
				Logger.error(FileUtils.class, e, true);
			}
		}
		return result;
	}

	public static final InputStream openByLocation(Context c, ParcelableStatus location){
		if(location == null) return null;

		InputStream result;
		// Plain assets are read from the APK, using the label as the asset subdirectory and the
		// value as the name. Every other location is opened read-only from storage.
		if(location.getStatus() == StorageLocation.stAsset){
			result = openAsset(c, location.getLabel(), location.getValue());
		} else {
			result = openFile(fileOf(c, location, true));
		}
		return result;
	}

	// The thread argument is ignored, and opening is delegated to openByStorageType with the given
	// context.
	public static final InputStream openStorageFromThread(Thread c, Context androidComponent, String subdirectory, String name, boolean readOnly, StorageLocation type){
		return openByStorageType(androidComponent, subdirectory, name, readOnly, type);
	}

	public static final InputStream openByStorageType(Context c, String subdirectory, String name, boolean readOnly, StorageLocation type){
		if(type != null){
			switch(type){
				case stAsset:
					return openAsset(c, subdirectory, name);
				case stAsset_WithBackup:
				case stAsset_WithBackupExternal:
					final File file = storageFile(c, subdirectory, name, readOnly, type);
					// Backed-up assets prefer the local copy when a File can be resolved for it,
					// and otherwise fall back to the bundled asset.
					return file != null ? openFile(file) : openAsset(c, subdirectory, name);
			}
		}
		// The remaining types, including a null type, open a storage file. An unresolvable
		// location gives a null File, so openFile returns null.
		return openFile(storageFile(c, subdirectory, name, readOnly, type));
	}

	public static final FileOutputStream openFileOutput(File file){
		FileOutputStream result = null;
		if(file != null) {
			try {
				result = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				Logger.error(FileUtils.class, e, true);
			}
		}
		return result;
	}

}
