/*
 * Downloads one file into app storage, or reuses the copy already there. Bytes go first to a
 * "._tmp" file in the target folder, which is renamed to the final name only after copying ends
 * without interruption. A class-wide busy flag lets one download run at a time across every
 * instance. doDownload polls for it every 50 ms and clears it when done. Callers configure
 * storage, listener and overwrite before calling download(), startWith() or run(). run() also
 * hands the finished file to the listener.
 */
package download;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import app.util.Cancellable;
import app.util.DateHelper;
import app.util.StringUtils;

import app.prefs.StorageLocation;

import app.util2.AppContextHolder;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.ParcelableStatus;
import app.util2.StreamUtils;
import app.util2.ThreadWatchdog;

public final class FileDownloader<IdentifierType> extends BaseDownloader<IdentifierType> {
	/**
	 * Shared by all instances whatever their IdentifierType and read or written only under the
	 * FileDownloader.class lock; tryAcquire sets it and doDownload clears it.
	 */
	private static boolean busy = false;
	/**
	 * Handed to ExtensionFilter by isAcceptedName.
	 */
	private final int[] extensions;
	private ProgressListener<IdentifierType> listener = null;
	private String folderName = null;
	private String fileName = null;
	private StorageLocation storageType = StorageLocation.stInternalSd;
	private boolean overwrite = false;
	private boolean deleteIfEmpty = false;
	private boolean useCache = false;
	/**
	 * Set by the first download() call, so a second call on the same instance returns null instead
	 * of downloading again.
	 */
	private boolean started = false;
	/*
		0 : update as often as possible
	 */
	private long updateIntervalMillis = 0;
	/**
	 * Time of the last progress report; while null the next throttle check passes.
	 */
	private Long lastUpdate = null;
	final private Activity activity = null;

	public FileDownloader(Context context, boolean useCache, int[] extensions) {
		super(context, useCache);
		this.extensions = extensions;
	}

	public FileDownloader(AppContextHolder context, int[] extensions) {
		this(context.getAppContext(), false, extensions);
	}

	/**
	 * With an interval of 0 every call passes and nothing is recorded. With 500 ms and a last
	 * report at 1000, a check at 1300 fails (300 < 500) and one at 1600 passes and records 1600. A
	 * forced check ignores the last time but still records the current time; abs() copes with the
	 * clock moving backwards.
	 */
	private final boolean isTimeToUpdate(boolean force) {
		if (updateIntervalMillis > 0l) {
			long now = DateHelper.getCurrentTimeMillis();
			Long tmpLast = force ? null : lastUpdate;
			if (tmpLast != null && Math.abs(now - tmpLast) < updateIntervalMillis) {
				return false;
			}
			lastUpdate = now;
		}
		return true;
	}

	/**
	 * Skipped when interrupted. The listener is cleared right after onFileReady so it hears of
	 * completion once, and anything it throws is only logged.
	 */
	private final synchronized void notifyFinished(final File file) {
		if (!isInterrupted()) {
			if (listener != null) {
				try {
					final ProgressListener<IdentifierType> listener = this.listener;
					final FileDownloader<IdentifierType> self = this;
					if (activity == null) {
						listener.onFileReady(this, file);
						this.listener = null;
					} else {
						listener.onFileSaved(this, file);
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								listener.onFileReady(self, file);
								FileDownloader.this.listener = null;
							}
						});
					}
				} catch (Exception e) {
					Logger.error(this, e);
				}
			}
		}
	}

	/**
	 * @return true, if no listener is present, the download was interrupted or the listener was notified
	 */
	private final boolean notifyProgress(long actSize, long expectedSize, boolean forceNotify) {
		// Returns false only when throttling suppressed the report, which doDownload uses to force
		// a final report.
		if (listener != null && !isInterrupted()) {
			if (isTimeToUpdate(forceNotify)) {
				if (Logger.enabled) {
					Logger.info(this, "actSize: " + ((float)actSize / 1024f) + "KB / " + ((float)expectedSize / 1024f) + "KB");
				}
				try {
					listener.onProgress(this, actSize, expectedSize);
				} catch (Exception e) {
					Logger.error(this, e);
				}
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Resolves the folder (null file name) and the file through the same storage type and creates
	 * the folder. It deletes an existing file only when overwrite is set and downloads only when
	 * no file is present. It returns the file only if it exists afterwards, otherwise null,
	 * including for an empty file name.
	 */
	private final File getOrDownloadFile() {
		if (StringUtils.hasText(fileName)) {
			String path = StringUtils.ensureTrailingSlash(folderName);
			File _base = FileUtils.storageFile(getContext(), path, null, false, storageType);
			if (_base != null) {
				File _file = FileUtils.storageFile(getContext(), path, fileName, false, storageType);
				if (_file != null) {
					if (!_base.exists()) {
						_base.mkdirs();
					}
					if (_file.exists() && overwrite) {
						_file.delete();
					}
					if (!_file.exists()) {
						if (Logger.enabled) {
							Logger.debug(this, "Start downloading file: " + path + fileName);
						}
						_file = doDownload(path);
						if (Logger.enabled) {
							if (_file == null) {
								Logger.error(this, "Error while downloading file: " + path + fileName);
							} else {
								Logger.debug(this, "Done downloading file: " + path + fileName);
							}
						}
					} else {
						if (Logger.enabled) {
							Logger.debug(this, "File already exists: " + path + fileName);
						}
					}
				} else {
					if (Logger.enabled) Logger.error(this, "could not create outputFile!");
				}
				if (_file != null && _file.exists()) {
					return _file;
				}
			} else if (Logger.enabled) {
				Logger.error(this, "could not create outputPath!");
			}
		} else if (Logger.enabled) {
			Logger.error(this, "Filename is empty!");
		}
		return null;
	}

	private final File doDownload(String path) {
		boolean getOrCreateFinished = true;
		boolean isBusy = false;
		File tmpFile = null;
		try {
			// wait until no other download is running, unless interrupted
			while (getOrCreateFinished == true) {
				if (isInterrupted()) {
					onInterrupted();
				} else if (tryAcquire() == false) {
					Thread.sleep(50);
					continue;
				}
				// The loop ends either after tryAcquire succeeds or after onInterrupted has been
				// called; an interrupted sleep jumps to the InterruptedException handler below.
				getOrCreateFinished = false;
			}
			isBusy = true;
			long streamSize = 0;
			boolean sizeKnown = false;
			try {
				// Copying happens only if the watchdog accepts this thread; the finally block
				// below always calls stopWatching to pair with it.
				if (ThreadWatchdog.awaitThread(this)) {
					InputStream is = null;
					OutputStream os = null;
					try {
						// Writing under a separate name keeps a partial download from being taken
						// as finished by the exists() check in getOrDownloadFile.
						tmpFile = FileUtils.storageFile(getContext(), path, fileName + "._tmp", false, storageType);
						if (tmpFile != null) {
							is = openStream(useCache);
							// When no stream opens and the storage is an asset with backup, the
							// file is read from storage instead. The length then stays unknown, so
							// the empty-file check below is skipped.
							if (is == null && (storageType == StorageLocation.stAsset_WithBackup || storageType == StorageLocation.stAsset_WithBackupExternal)) {
								is = FileUtils.openStorageFromThread(this, getContext(), path, fileName, false, storageType);
							} else {
								sizeKnown = true;
								streamSize = getContentLength();
							}
							if (is != null) {
								if (Logger.enabled) Logger.info(this, "Save in file: " + tmpFile);
								// Cached content is gzipped unless the response is already
								// content-encoded.
								os = (useCache && !isContentEncoded()) ? new GZIPOutputStream(new FileOutputStream(tmpFile)) : new FileOutputStream(tmpFile);
								byte[] buffer = new byte[1024];
								int readBytes = 0;
								// copy the stream into the temp file...
								if(listener != null) {
									long actSize = 0;
									boolean notificationSuccessfull = false;
									// The loop stops at end of stream, where read() returns -1, or
									// as soon as the download is interrupted.
									while(!isInterrupted() && (readBytes = is.read(buffer)) > 0) {
										os.write(buffer, 0, readBytes);
										actSize = actSize + readBytes;
										notificationSuccessfull = notifyProgress(actSize, streamSize, false);
									}
									// If the last report was throttled, one forced report gives
									// the listener the final byte count.
									if (!notificationSuccessfull) {
										notifyProgress(actSize, streamSize, true);
									}
								} else if (Logger.enabled) {
									long actSize = 0;
									while(!isInterrupted() && (readBytes = is.read(buffer)) > 0) {
										os.write(buffer, 0, readBytes);
										actSize = actSize + readBytes;
										Logger.info(this, "actSize: " + ((float)actSize / 1024f) + "KB / " + ((float)streamSize / 1024f) + "KB");
									}
								} else {
									while(!isInterrupted() && (readBytes = is.read(buffer)) > 0) {
										os.write(buffer, 0, readBytes);
									}
								}
								if(Logger.enabled) Logger.info(this, "flush file");
								os.flush();
								if(Logger.enabled) Logger.info(this, "close file");
								os.close();
								if(Logger.enabled) Logger.info(this, "close stream");
								is.close();
								if(Logger.enabled) Logger.info(this, "stream closed");
							}
						} else {
							if (Logger.enabled) Logger.error(this, "Could not create Temp-File!");
						}
						// An interrupted copy leaves a partial file, so it is deleted and null is
						// returned.
						if (isInterrupted()) {
							if (Logger.enabled) Logger.info(this, "interrupted. Delete File.");
							if (tmpFile != null && tmpFile.exists()) {
								tmpFile.delete();
							}
							tmpFile = null;
						}
					} catch (IOException e) {
						StreamUtils.closeWithLog(is, false);
						StreamUtils.closeWithLog(os, false);
						setError(e);
						reportError(e, "IO-Exception");
						// tmpFile is cleared only when the delete succeeded.
						if (FileUtils.deleteQuietly(tmpFile)) {
							tmpFile = null;
						}
						Logger.error(this, e);
					} catch (Exception e) {
						StreamUtils.closeWithLog(is, false);
						StreamUtils.closeWithLog(os, false);
						setError(e);
						reportError(e, "Exception");
						if (FileUtils.deleteQuietly(tmpFile)) {
							tmpFile = null;
						}
						Logger.error(this, e);
					}
				}
			} finally {
				try {
					ThreadWatchdog.stopWatching(this);
				} catch (NullPointerException e) {
					Logger.error(this, e);
				}
			}
			// This uses the reported content length, not the bytes written. A deleted file fails
			// the exists() check below, so nothing is renamed and the result is null.
			if (deleteIfEmpty && sizeKnown && tmpFile != null && streamSize == 0) {
				tmpFile.delete();
				String message = "File is empty.";
				setErrorMessage(message);
				if (isErrorReportingEnabled()) reportError(new Exception(message), "FileEmptyException");
			}
			// After the rename tmpFile points at the final file, which becomes the return value.
			if (tmpFile != null && tmpFile.exists()) {
				File finalFile = FileUtils.storageFile(getContext(), path, fileName, false, storageType);
				FileUtils.renameFile(tmpFile, finalFile, true);
				tmpFile.delete();
				tmpFile = finalFile;
			}
			synchronized (FileDownloader.class) {
				busy = false;
			}
		} catch (InterruptedException e) {
			Logger.error(this,  e);
			setError(e);
			reportError(e, "InterruptedException");
			// isBusy becomes true only after the wait loop, so an interrupt during the sleep does
			// not clear a flag held by another download.
			if (isBusy) synchronized (FileDownloader.class) {
				busy = false;
			}
		}
		// The base result is set only to a file that exists.
		setResult(FileUtils.exists(tmpFile) ? tmpFile : null);
		return tmpFile;
	}

	/**
	 * Test-and-set under the class lock, so two threads cannot both see busy as false.
	 */
	private final boolean tryAcquire() {
		synchronized (FileDownloader.class) {
			if (!busy) {
				busy = true;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Calls finish() after the attempt whether it succeeded or not.
	 */
	public final File download() {
		if (!started) {
			started = true;
			final File result = getOrDownloadFile();
			finish();
			return result;
		} else {
			if (Logger.enabled) Logger.error(this, "File-download already started...");
			return null;
		}
	}

	/**
	 * Returns null without downloading if the parent is already cancelled. Otherwise a cancel
	 * callback stays registered on the parent for the length of the download.
	 */
	public final File startWith(final Cancellable t) {
		if (t.isInterrupted()) {
			return null;
		} else {
			setParent(t);
			CancelCallback cancelCallback = new CancelCallback(this);
			t.addCancelCallback(cancelCallback);
			File _file = download();
			removeCancelCallback(cancelCallback);
			return _file;
		}
	}

	public final FileDownloader<IdentifierType> setOverwrite() {
		overwrite = true;
		return this;
	}

	public final FileDownloader<IdentifierType> setStorage(StorageLocation location, String folder, String file) {
		// A null location falls back to stInternalSd.
		storageType = location == null ? StorageLocation.stInternalSd : location;
		folderName = folder;
		fileName = file;
		return this;
	}

	public final FileDownloader<IdentifierType> setSettings(ParcelableStatus settings) {
		if (settings != null) {
			// The status gives the storage location, the label the folder and the value the file
			// name.
			return setStorage(settings.getStatus(), settings.getLabel(), settings.getValue());
		}
		return this;
	}

	public final FileDownloader<IdentifierType> setListener(ProgressListener<IdentifierType> listener) {
		this.listener = listener;
		// The listener is also registered with the base class.
		registerListener(listener);
		return this;
	}

	@Override
	protected final boolean isAcceptedName(String filename) {
		return ExtensionFilter.isAllowed(filename, extensions);
	}

	@Override
	public void run() {
		notifyFinished(getOrDownloadFile());
		finish();
	}
}
