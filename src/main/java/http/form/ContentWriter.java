package http.form;

import java.io.IOException;

import app.util2.ResourceSource;

public interface ContentWriter {
	
	/**
	 * Appends to the caller's builder, which may already hold text.
	 */
	void appendTo(ResourceSource watcher, StringBuilder writer) throws IOException;
	
}
