package app.util2;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks gzip-encoded content.
 */
public final class StreamDecoder {

	private StreamDecoder() {
	}

	/** A buffered stream of the unpacked content; null for a null stream or one without a gzip header. */
	public static final FilterInputStream decode(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			return new BufferedInputStream(new GZIPInputStream(in));
		} catch (IOException e) {
			Logger.error(StreamDecoder.class, e, true);
			StreamUtils.closeQuietly(in);
			return null;
		}
	}
}
