package app.common;

import java.io.IOException;

/**
 * Writes its content to a stream.
 */
public interface StreamWriter<T> {
	void write(T stream) throws IOException;

	/**
	 * Writes a given object to a stream.
	 */
	public interface ParamStreamWriter<T, E> {
		void write(T stream, E param) throws IOException;
	}
}
