/*
 * Receives a loader's byte progress as current and total counts, and notices when a file is saved
 * and when it is ready.
 */
package download;

import java.io.File;

public interface ProgressListener<E> {

	public void onProgress(BaseDownloader<E> loader, long currentBytes, long totalBytes);
	
	public void onFileSaved(BaseDownloader<E> loader, File file);
	
	public void onFileReady(BaseDownloader<E> loader, File file);
	
}
