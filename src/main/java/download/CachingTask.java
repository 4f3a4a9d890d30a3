/*
 * Loads a value either from a local cache file or through a subclass's network load, stores it,
 * and reports it. A load begins with start/startLoad, which runs it on this task's own thread via
 * run, or with load, which runs it in the caller's thread; both go through tryStart, then
 * executeLoad, then loadAndStore. loadAndStore reads the cache first when the file is fresh
 * enough, otherwise calls loadFromNetwork and writes a fresh result through writeToFile and
 * persistToFile, or falls back to the cache file when the network gives null. The started and
 * running flags are state shared between these paths and are used to refuse a new start while a
 * load is still running.
 */
package download;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.prefs.StorageLocation;
import app.util.Cancellable;
import app.util.DateHelper;
import app.util.StringUtils;

import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.ThreadWatchdog;

/**
 * Loader baseclass, load Object from WWW (or file cache).
 * 
 * @param <Filetype> resulttype
 */
public abstract class CachingTask<IdentifierType, Filetype> extends BaseDownloader<IdentifierType> {

	private String cachePath = null;
	
	private String cacheName = null;
	
	private StorageLocation storageType = StorageLocation.stInternalSd;
	
	/**
	 * Cache lifetime in milliseconds; 0 or less means the cache is never read before the network,
	 * and Long.MAX_VALUE means any existing cache file is used regardless of age.
	 */
	private long maxAgeMillis = 0;
	
	/**
	 * When true, shouldUseFallback deletes every plain file in the cache file's folder that is at
	 * least maxAgeMillis old, not just this task's file.
	 */
	private boolean deleteOldFiles = false;
	
	/**
	 * Only started once.
	 */
	private boolean started = false;

	/**
	 * Set by tryStart and cleared in loadAndStore's finally block, or in executeLoad when caching
	 * is disabled; once it is false, tryStart lets the task start again.
	 */
	private boolean running = false;

	protected CachingTask(Context context) {
		this(context, true);
	}

	protected CachingTask(Context context, boolean fileBased) {
		super(context, fileBased);
	}

	/**
	 * Marks the loader as started, false if it was already started and is still running
	 */
	private final boolean tryStart() {
		if (Logger.DEBUG) Logger.debug(this, "start()");
		// A finished task (running false) resets started so it can be loaded again; only a task
		// still running is refused.
		if (!running) started = false;
		if (!started) {
			running = true;
			started = true;
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * delete files in the parentFolder of file, older than maximumDeleteAge
	 * @param file file whose parent folder is cleaned
	 * @param maximumDeleteAge
	 */
	private static final void deleteFilesOlderThan(File file, long maximumDeleteAge) {
		final File parentFolder = file.getParentFile();
		// A file with no parent, or whose parent is not a directory, leaves nothing to clean.
		if (parentFolder==null || !parentFolder.isDirectory()) return;
		final File[] files = parentFolder.listFiles();
		List<File> filesToDelete = null;
		if (files!=null) {
			for (File f : files) {
				if (!f.isDirectory()) {
					final long lastModified = f.lastModified();
					// A lastModified of 0 (time unknown or file gone) keeps the file; the cutoff
					// itself counts as old, so with now 10000 and maxAgeMillis 3000 the cutoff is
					// 7000, a file at 7000 is deleted and one at 7001 kept.
					if (lastModified!=0 && lastModified<=maximumDeleteAge) {
						if (filesToDelete==null) filesToDelete = new ArrayList<File>();
						filesToDelete.add(f);
					}
				}
			}
		}
		if (filesToDelete!=null) {
			// Both branches delete the same files; the debug branch only logs each one first.
			if (Logger.DEBUG) {
				final Date dateDelete = new Date(maximumDeleteAge);
				for (File f : filesToDelete) {
					Logger.debug(CachingTask.class, "remove file: " + f + ", lastModified: " + DateHelper.formatDateTimeDefault(new Date(f.lastModified())) + ", maximumDeleteAge: " + DateHelper.formatDateTimeDefault(dateDelete));
					f.delete();
				}
			}
			else {
				for (File f : filesToDelete) {
					f.delete();
				}
			}
		}
	}

	private final Filetype loadFromFile() {
		if (Logger.DEBUG) Logger.debug(this, "useStoredFile: path: " + cachePath + "; filename: " + cacheName + "; storage: " + storageType);
		final InputStream in = FileUtils.openStorageFromThread(this, getContext(), cachePath, cacheName, true, storageType);
		// A null stream gives a null result, which loadAndStore treats as a cache miss.
		return in==null ? null : parseStream(in);
	}

	/**
	 * Runs the whole load in the current thread; with caching disabled it only clears running and
	 * returns null, and finishedInterrupts interrupts this task afterwards in either case.
	 */
	private final Filetype executeLoad(boolean finishedInterrupts) {
		Filetype result;
		if (isCacheEnabled()) {
			result = loadAndStore();
			// onStored runs after every cache-enabled load, even when the result is null.
			onStored();
		}
		else {
			result = null;
			running = false;
		}
		if (finishedInterrupts) {
			interrupt();
		}
		
		return result;
	}

	private final Filetype writeToFile(Filetype result) {
		if (Logger.DEBUG) Logger.debug(this, "writeStoredFile: path: " + cachePath + "; filename: " + cacheName + "; storage: " + storageType);
		final boolean isFileBased = isFileBased();
		// For file-based tasks this is the temp path (cacheName plus "._tmp"), otherwise the final
		// cache path; checkExists is false because the file is about to be written.
		final File file = getCacheFile(false, isFileBased);
		if (file!=null) {
			if (file.exists()) {
				// If the old file can't be removed, nothing is written and the result is passed on
				// unchanged through wrapCachedResult.
				if (!file.delete()) {
					return wrapCachedResult(result);
				}
			}
			
			// The path is looked up again after deletion; if it can't be resolved the result again
			// skips the file.
			final File finalFile = getCacheFile(false, isFileBased);
			if (finalFile==null) {
				return wrapCachedResult(result);
			}
			else {
				return persistToFile(result, finalFile);
			}
		}
		else {
			return wrapCachedResult(result);
		}
	}
	
	/**
	 * True only when maxAgeMillis is positive, a cache name is set and the final cache file exists
	 * and is newer than now minus maxAgeMillis.
	 */
	private final boolean shouldUseFallback() {
		boolean res = (maxAgeMillis>0 && hasCacheName());
		if (res) {
			final File file = getCacheFile(true, false);
			res = (file!=null && file.exists());
			if (res) {
				// Skips both the age check and the cleanup of old files.
				if (maxAgeMillis==Long.MAX_VALUE) {
					if (Logger.DEBUG) Logger.debug(this, "useFallbackFileInsteadOfNet: always");
					return true;
				}
				final long now = new Date().getTime();
				// Example: now 100000 and maxAgeMillis 60000 give a cutoff of 40000.
				final long maximumDeleteAge = now - maxAgeMillis;
				if (deleteOldFiles) {
					deleteFilesOlderThan(file, maximumDeleteAge);
				}
				long fileDate;
				// The cleanup may just have deleted this very file, so its existence is checked
				// again and a missing file counts as date 0.
				if (file.exists()) {
					fileDate = file.lastModified();
				}
				else {
					fileDate = 0;
				} 
				
				// Date 0 (file gone or time unknown) forces a network load.
				if (fileDate==0) {
					return false;
				}
				
				// Strictly newer than the cutoff: with cutoff 40000, a file at 40001 is used and
				// one at 40000 is not.
				res = (fileDate>maximumDeleteAge);
				
				if (Logger.DEBUG) {
					final Date dateFile2 = new Date(fileDate);
					final Date dateCurrent = new Date(now);
					Logger.debug(this, "useFallbackFileInsteadOfNet: File-Date: " + DateHelper.formatDateTimeDefault(dateFile2) + "; Current-Date: " + DateHelper.formatDateTimeDefault(dateCurrent) + "; Distance: " + StringUtils.formatLong(now-fileDate) + " ms, UseFallbackIf: <" + StringUtils.formatLong(maxAgeMillis) + " ms, UseFallback: " + res);
				}
				
			}
		}
		return res;
	}
	
	/**
	 * Delete cache-file and temp-file
	 * @param withTempFile delete even if the thread was interrupted
	 */
	public final void deleteCachedFiles(boolean withTempFile) {
		// Needs a cache name; an interrupted task deletes nothing unless withTempFile is true, and
		// otherwise both the temp and the final file are removed.
		if (hasCacheName() && (withTempFile ||!isInterrupted())) {
			File file = getCacheFile(true, true); 
            if (file != null) {
                FileUtils.deleteQuietly(file);
            }
            file = getCacheFile(true, false); 
            if (file != null) {
                FileUtils.deleteQuietly(file);
            }
		}
	}
	
	/**
	 * Only if fallbackFile isn't available or to old.
	 */
	protected abstract Filetype loadFromNetwork();
	
	/**
	 * Synchronous load in the calling thread, without an additional thread.
	 * @param finishedInterrupts interrupt the thread after loading
	 */
	public final Filetype load(Cancellable job, boolean finishedInterrupts) {
		// An already interrupted job returns null before any state of this task changes.
		if (job.isInterrupted()) return null;
		setParent(job);
		final CancelCallback cancelCallback = new CancelCallback(this);
		job.addCancelCallback(cancelCallback);
		// tryStart refuses while this task is still running, so an overlapping call returns null
		// without loading.
		Filetype result = tryStart() ? executeLoad(finishedInterrupts) : null;
		removeCancelCallback(cancelCallback);
		return result;
	}

	protected Filetype wrapCachedResult(Filetype result) {
		return result;
	}
	
	/**
	 * Get cached file of this downloader
	 * @param checkExists passed to the storage lookup
	 * @param tempFile true: get tempFile
	 * @return (temp)File
	 */
	final File getCacheFile(boolean checkExists, boolean tempFile) {
		// The temp suffix is added only when cacheName has text, otherwise cacheName itself is
		// passed; e.g. "feed.xml" gives "feed.xml._tmp".
		return FileUtils.storageFile(getContext(), cachePath, tempFile && StringUtils.hasText(cacheName) ? cacheName + "._tmp" : cacheName, checkExists, storageType);
	}

	/**
	 * load from wwww,cache,return file,...
	 */
	protected final Filetype loadAndStore() {
		Filetype result = null;
		try {
			// Watching starts here and is stopped in the finally block, so it ends even when a
			// load step or onLoaded throws.
			ThreadWatchdog.awaitThread(this);
			try {
				boolean useFallback = shouldUseFallback();
				if (useFallback) {
					result = loadFromFile();
				}
				// Null means no fresh cache file or a failed parse of it, so the network is tried
				// next.
				if (result == null) {
					result = loadFromNetwork();
					if (hasCacheName()) {
						// When the network gives null, the cache file is read even if it is older
						// than maxAgeMillis; a fresh result is replaced by whatever writeToFile
						// returns.
						if (result==null) {
							result = loadFromFile();
						}
						else {
							result = writeToFile(result);
						}
					}
				}
			}
			catch (Exception e) {
				// Any exception is logged and the result keeps its value at that point, so
				// onLoaded still runs.
				Logger.error(this, e);
			}
			
			// onLoaded receives the result even when it is null, and its own failure is logged
			// without skipping the cleanup or setResult.
			try {
				onLoaded(result);
			}
			catch (Exception e) {
				Logger.error(this, e);
			}
		}
		finally {
			ThreadWatchdog.stopWatching(this);
			// Clearing running here lets tryStart accept the task again after this load.
			running = false;
		}
		setResult(result);
		return result;
	}

	protected abstract Filetype parseStream(InputStream in);

	protected abstract void onLoaded(Filetype result);

	protected boolean isCacheEnabled() {
		return true;
	}

	protected void onStored() {}
	
	protected abstract Filetype persistToFile(Filetype result, File file);

	boolean isFileBased() {
		return false;
	}

	public void startLoad() {
		if (tryStart()) {
			super.start();
		}
	}
	
	final boolean hasCacheName() {
		return (cacheName != null);
	}
	
	@Override
	public final void run() {
		// The thread path always interrupts this task after loading.
		executeLoad(true);
	}
	
	@Override
	public final void start() {
		// start goes through startLoad, which calls the superclass start only when tryStart
		// accepts.
		startLoad();
	}

}
