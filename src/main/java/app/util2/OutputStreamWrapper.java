package app.util2;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A FilterOutputStream that hands array writes to the wrapped stream in one call.
 */
public class OutputStreamWrapper extends FilterOutputStream {

	public OutputStreamWrapper(OutputStream out) {
		super(out);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
