package app.util2;

import java.io.IOException;
import java.io.Writer;

import app.util.MathUtils;

public abstract class FluentWriter extends Writer {
	protected FluentWriter() {
	}

	protected FluentWriter(Object paramObject) {
		super(paramObject);
	}

	public FluentWriter appendInt(int paramInt) throws IOException {
		return append(MathUtils.intToString(paramInt));
	}

	public final void flushAndClose() throws IOException {
		// Flushes and then closes. If the flush throws, close is skipped.
		StreamUtils.flushAndCloseResource(this);
	}

	@Override
	public FluentWriter append(char paramChar) throws IOException {
		// The cast holds because Writer.append returns this. The narrowed return type keeps
		// chained calls on FluentWriter.
		return (FluentWriter) super.append(paramChar);
	}

	@Override
	public FluentWriter append(CharSequence paramCharSequence) throws IOException {
		return (FluentWriter) super.append(paramCharSequence);
	}

	@Override
	public FluentWriter append(CharSequence paramCharSequence, int paramInt1, int paramInt2) throws IOException {
		return (FluentWriter) super.append(paramCharSequence, paramInt1, paramInt2);
	}
}
