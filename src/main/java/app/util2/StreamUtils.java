/*
 * Holds stream helpers that accept null: closing, flushing and writing that log IOExceptions and
 * report success as a boolean, reading a whole Reader or InputStream into a String, and copying
 * between byte streams. LevelOutputStream decides by its level whether close and flush reach the
 * wrapped stream.
 */
package app.util2;

import app.task2.Interruptible;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public final class StreamUtils {

	public static final boolean closeSilently(Closeable closeable) {
		return closeWithLog(closeable, true);
	}

	public static final boolean writeBytes(OutputStream stream, byte[] data) {
		if (data != null && stream != null) {
			try {
				stream.write(data);
				return true;
			} catch (IOException e) {
				Logger.error(StreamUtils.class, e, true);
			}
		}
		return false;
	}

	/**
	 * Returns false for null or when close throws; the exception is logged rather than rethrown.
	 */
	public static final boolean closeWithLog(Closeable c, boolean cancelTask) {
		if (c != null) {
			try {
				c.close();
				return true;
			} catch (Exception e) {
				Logger.error(StreamUtils.class, e, cancelTask);
			}
		}
		return false;
	}

	public static final String readToString(InputStream stream) {
		if (stream == null) {
			return null;
		}
		// The reader decodes with the platform default charset.
		InputStreamReader reader = new InputStreamReader(stream);
		return readerToString(reader);
	}

	/**
	 * On success the reader was already closed by readAllChars; on failure it is closed here and
	 * null is returned.
	 */
	public static final String readerToString(Reader reader) {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[1024];
		try {
			readAllChars(reader, true, builder, buffer);
		} catch (IOException e) {
			closeSilently(reader);
			Logger.error(StreamUtils.class, e, true);
			return null;
		}
		return builder.toString();
	}

	/**
	 * Loops until read returns -1; a read of zero chars just loops again, so the buffer must have
	 * a non-zero length. The buffer length sets the chunk size.
	 */
	public static final void readAllChars(Reader reader, boolean doClose,
			StringBuilder builder, char[] buffer) throws IOException {
		int len = 0;
		do {
			len = reader.read(buffer);
			if (len > 0) {
				builder.append(buffer, 0, len);
			}
		} while (len >= 0);

		if (doClose) {
			reader.close();
		}
	}

	/**
	 * Copies until the input ends; with an Interruptible, its interrupt() is called after each
	 * chunk is written. Flushing is optional, and both streams are left open.
	 */
	public static final void copyStream(Interruptible interruptible,
			InputStream input, OutputStream output,
			boolean doFlush, byte[] buffer) throws IOException {
		if (interruptible == null) {
			int i;
			while ((i = input.read(buffer)) != -1) {
				output.write(buffer, 0, i);
			}
		} else {
			int j;
			while ((j = input.read(buffer)) != -1) {
				output.write(buffer, 0, j);
				interruptible.interrupt();
			}
		}
		if (doFlush)
			output.flush();
	}

	/**
	 * Output stream whose level controls the wrapped stream: below 1 it is
	 * closed on close, below 2 it is flushed on flush.
	 */
	public static class LevelOutputStream extends OutputStreamWrapper {
		private final int level;

		public LevelOutputStream(OutputStream stream,
				int level) {
			super(stream);
			this.level = level;
		}

		/**
		 * Level 0 returns the stream itself. For levels 1 and 2, a stream whose exact class is
		 * LevelOutputStream is reused when its level is at least the requested one; e.g. a level-2
		 * wrapper asked for 1 comes back as is, while a level-1 wrapper asked for 2 is wrapped
		 * again. Any other level always gets a new wrapper.
		 */
		public static final OutputStream wrap(OutputStream stream,
				int level) {
			switch (level) {
			case 0:
				return stream;
			case 1:
			case 2:
				if ((stream instanceof LevelOutputStream))
					if (LevelOutputStream.class.equals(stream
							.getClass())) {
						LevelOutputStream os = (LevelOutputStream) stream;
						return ((os.level >= level) ? os
								: new LevelOutputStream(stream,
										level));
					}
				return new LevelOutputStream(stream, level);
			}

			return new LevelOutputStream(stream, level);
		}

		protected void flushBuffer() throws IOException {
			flush();
		}

		@Override
		public final void close() throws IOException {
			// Flushing comes first so pending bytes go through flush() before the level decides
			// whether the wrapped stream is closed.
			flushBuffer();
			if (this.level < 1)
				out.close();
		}

		@Override
		public void flush() throws IOException {
			if (this.level < 2)
				out.flush();
		}
	}

	public static final <E extends Flushable & Closeable> void flushAndCloseResource(
			E closable) throws IOException {
		closable.flush();
		closable.close();
	}

	public static final boolean closeQuietly(Closeable closeable) {
		return closeWithLog(closeable, true);
	}

	/**
	 * Close runs even if the flush failed; the result is true only when both succeed, so a null
	 * stream gives false.
	 */
	public static final boolean flushAndClose(OutputStream stream) {
		boolean b1 = flushStream(stream);
		boolean b2 = closeSilently(stream);
		return b1 && b2;
	}

	public static final boolean flushStream(OutputStream stream) {
		if (stream != null)
			try {
				stream.flush();
				return true;
			} catch (IOException e) {
				Logger.error(StreamUtils.class, e, true);
				return false;
			}
		return false;
	}
}
