package app.util2;

import java.io.IOException;
import java.io.Writer;

/**
 * Writer whose level controls the wrapped writer: below 1 it is closed on
 * close, below 2 it is flushed on flush.
 */
public abstract class LevelWriter extends FluentWriter {

	private final int level;

	protected Writer writer;

	public LevelWriter(Writer writer, int level) {
		// The wrapped writer doubles as the lock object.
		this(writer, writer, level);
	}

	public LevelWriter(Object lock, Writer writer, int level) {
		super(lock);
		this.writer = writer;
		this.level = level;
	}

	/**
	 * Writes chars from start up to, but not including, end, and returns the index after end.
	 * Example: start 2, end 5 writes 3 chars and returns 6.
	 */
	protected static final int writeRange(Writer writer, char[] c, int start, int end) throws IOException {
		int len = end - start;
		if (len > 0) {
			writer.write(c, start, len);
		}
		return end + 1;
	}

	protected void onClosing() {

	}

	@Override
	public final void close() throws IOException {
		flush();
		// The hook runs at every level, after the flush and before any close.
		onClosing();
		if (this.level < 1) {
			this.writer.close();
		}
	}

	@Override
	public void flush() throws IOException {
		if (this.level < 2) {
			this.writer.flush();
		}
	}

}
