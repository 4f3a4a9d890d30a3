/*
 * Abstract Writer whose append overloads return FluentWriter so writes chain, e.g.
 * w.append('a').appendInt(5); appendInt appends the text from MathUtils.intToString, and
 * flushAndClose flushes before closing.
 */
package app.util2;

import java.io.IOException;
import java.io.Writer;

import app.util.MathUtils;

public abstract class FluentWriter extends Writer {
	protected FluentWriter() {
	}

	protected FluentWriter(Object lock) {
		super(lock);
	}

	public FluentWriter appendInt(int value) throws IOException {
		return append(MathUtils.intToString(value));
	}

	public final void flushAndClose() throws IOException {
		StreamUtils.flushAndCloseResource(this);
	}

	@Override
	public FluentWriter append(char c) throws IOException {
		// Writer.append returns this writer, so the cast holds for any subclass.
		return (FluentWriter) super.append(c);
	}

	@Override
	public FluentWriter append(CharSequence csq) throws IOException {
		return (FluentWriter) super.append(csq);
	}

	@Override
	public FluentWriter append(CharSequence csq, int start, int end) throws IOException {
		return (FluentWriter) super.append(csq, start, end);
	}
}
