package app.common;

import java.io.IOException;

/**
 * Writes data to a writer.
 */
public interface WriterConsumer<W, D> {
	void consume(W writer, D data) throws IOException;
}
