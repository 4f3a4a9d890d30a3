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
	 * True only if close returned normally. Null gives false.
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
		// Decodes with the platform default charset.
		InputStreamReader reader = new InputStreamReader(stream);
		return readerToString(reader);
	}

	public static final String readerToString(Reader reader) {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[1024];
		try {
			readAllChars(reader, true, builder, buffer);
		} catch (IOException paramReader) {
			closeSilently(reader);
			Logger.error(StreamUtils.class, paramReader, true);
			return null;
		}
		return builder.toString();
	}

	/**
	 * Reads until read returns -1; a zero-length read keeps looping. The reader is closed only
	 * when the loop ends normally.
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

	public static final void copyStream(Interruptible interruptible,
			InputStream input, OutputStream paramOutputStream,
			boolean paramBoolean, byte[] paramArrayOfByte) throws IOException {
		if (interruptible == null) {
			int i;
			while ((i = input.read(paramArrayOfByte)) != -1) {
				paramOutputStream.write(paramArrayOfByte, 0, i);
			}
		} else {
			int j;
			while ((j = input.read(paramArrayOfByte)) != -1) {
				paramOutputStream.write(paramArrayOfByte, 0, j);
				// Called once after each chunk is written. Neither stream is closed here.
				interruptible.interrupt();
			}
		}
		if (paramBoolean)
			paramOutputStream.flush();
	}

	/**
	 * Output stream whose level controls the wrapped stream: below 1 it is
	 * closed on close, below 2 it is flushed on flush.
	 */
	public static class LevelOutputStream extends OutputStreamWrapper {
		private final int level;

		public LevelOutputStream(OutputStream paramOutputStream,
				int paramInt) {
			super(paramOutputStream);
			this.level = paramInt;
		}

		/**
		 * Level 0 returns the stream itself. For levels 1 and 2, an exact LevelOutputStream whose
		 * level is at least the requested one is reused. Subclasses are always wrapped again.
		 */
		public static final OutputStream wrap(OutputStream paramOutputStream,
				int paramInt) {
			switch (paramInt) {
			case 0:
				return paramOutputStream;
			case 1:
			case 2:
				if ((paramOutputStream instanceof LevelOutputStream))
					if (LevelOutputStream.class.equals(paramOutputStream
							.getClass())) {
						LevelOutputStream os = (LevelOutputStream) paramOutputStream;
						return ((os.level >= paramInt) ? os
								: new LevelOutputStream(paramOutputStream,
										paramInt));
					}
				return new LevelOutputStream(paramOutputStream, paramInt);
			}

			return new LevelOutputStream(paramOutputStream, paramInt);
		}

		protected void flushBuffer() throws IOException {
			flush();
		}

		@Override
		public final void close() throws IOException {
			// Flushing goes through flush, so at level 2 or more neither flush nor close reaches
			// the wrapped stream.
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
		// If flush throws, close is not reached.
		closable.flush();
		closable.close();
	}

	public static final boolean closeQuietly(Closeable paramCloseable) {
		return closeWithLog(paramCloseable, true);
	}

	public static final boolean flushAndClose(OutputStream paramOutputStream) {
		// Close is attempted even if the flush failed. True only if both succeed; a null stream
		// gives false.
		boolean b1 = flushStream(paramOutputStream);
		boolean b2 = closeSilently(paramOutputStream);
		return b1 && b2;
	}

	public static final boolean flushStream(OutputStream paramOutputStream) {
		if (paramOutputStream != null)
			try {
				paramOutputStream.flush();
				return true;
			} catch (IOException localIOException) {
				Logger.error(StreamUtils.class, localIOException, true);
				return false;
			}
		return false;
	}
}
