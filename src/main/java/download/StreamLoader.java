/*
 * Loads a byte stream through the CachingTask flow, buffered or decoded, and hands it to
 * onStreamReady; the stream is closed afterwards unless disableStreamClose was called. The task is
 * file-based, so a downloaded stream is first written to the temp cache file, then renamed to the
 * final name and reopened from disk. Content types are accepted only if they match allowedValues,
 * and startLoad does nothing unless caching was allowed at construction.
 */
package download;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;

import app.util.ArrayUtils;
import app.util2.AppContextHolder;
import app.util2.FileUtils;
import app.util2.StreamDecoder;
import app.util2.StreamUtils;

/**
 * Load Stream from WWW or cache
 */
public class StreamLoader extends CachingTask<Integer, FilterInputStream> {
	
	/**
	 * Selects decoding in parseStream and when reopening saved files; it affects network loads and
	 * wrapCachedResult only when a cache name is set.
	 */
	private boolean decompress = false;
	private boolean closeStream = true;
	
	private final boolean cacheAllowed;
	/**
	 * Null or empty means every content type is accepted.
	 */
	private final int[] allowedValues;
	
	private StreamLoader(Context context, boolean cachingAllowed, boolean fileBase, int[] allowedValues) {
		super(context, fileBase);
		this.cacheAllowed = cachingAllowed;
		this.allowedValues = allowedValues;
	}
	
	public StreamLoader(AppContextHolder baseActivity, int[] allowedValues) {
		this(baseActivity.getAppContext(), true, false, allowedValues);
		setContextHolder(baseActivity);
	}
	
	private final boolean isDecompressing() {
		return decompress && hasCacheName(); 
	}
	
	protected static final boolean isAllowed(String name, int[] list) {
		// A null or empty list accepts every name; otherwise the value PageSize.parse gives for
		// the name must be in the list.
		return list==null || list.length<=0 || ArrayUtils.contains(PageSize.parse(name), list);
	}
	
	@Override
	final boolean isFileBased() {
		return true;
	}
	
	@Override
	public final void startLoad() {
		// Without caching allowed, startLoad and start never run a load, while load still goes
		// through tryStart directly.
		if (cacheAllowed) {
			super.startLoad();
		}
	}

	@Override
	protected final void onLoaded(FilterInputStream in) {
		onStreamReady(in);
		// Only a non-null stream is closed, and only if onStreamReady did not call
		// disableStreamClose.
		if (in!=null && closeStream) StreamUtils.closeQuietly(in);
	}
	
	@Override
	protected final FilterInputStream loadFromNetwork() {
		InputStream in = openStream(isDecompressing());
		// A null stream stays null, so loadAndStore falls back to the cache file.
		return in==null ? null : new BufferedInputStream(in);
	}

	@Override
	protected final FilterInputStream wrapCachedResult(FilterInputStream result) {
		// Used when the stream could not be written to a file; it is decoded only when
		// decompressing and the content is encoded.
		return isDecompressing() && isContentEncoded() ? StreamDecoder.decode(result) : result;
	}
	
	@Override
	protected boolean accepts(String contenttype) {
		return isAllowed(contenttype, allowedValues);
	}

	@Override
	protected final FilterInputStream parseStream(InputStream inputStream) {
		return decompress ? StreamDecoder.decode(inputStream) : new BufferedInputStream(inputStream);
	}
	
	/**
	 * Stream is closed after this method unless {@link #disableStreamClose()} is called in {@link #onStreamReady(FilterInputStream)}.
	 */
	protected void onStreamReady(FilterInputStream in) {
		
	}

	@Override
	protected final FilterInputStream persistToFile(FilterInputStream inputStream, File file) {
		FileUtils.writeStreamOption(inputStream, file, decompress && !isContentEncoded());
		// An interrupted download returns null, which loadAndStore then reports through onLoaded
		// and setResult.
		if (!isInterrupted()) {
			StreamUtils.closeWithLog(inputStream, true);
			notifyDownloaded();
		}
		else {
			return null;
		}
		InputStream result;
    	final File finalFile = getCacheFile(false, false);
        // The temp file is renamed to the final cache name; if that fails the temp file is read
        // instead, so the data is still returned.
        if (FileUtils.renameFile(file, finalFile, true)) {
        	result = FileUtils.openGzipFile(finalFile, decompress);
        }
        else {
    		result = FileUtils.openGzipFile(file, decompress);
        }
        // A stream that is not a FilterInputStream is wrapped in a BufferedInputStream to fit the
        // result type.
        return result==null 
        	? null 
        	: (result instanceof FilterInputStream) 
        		? (FilterInputStream)result 
        		: new BufferedInputStream(result);
	}
	
	/**
	 * Don't close stream after onStreamReady
	 */
	public final void disableStreamClose() {
		this.closeStream = false;
	}

}
