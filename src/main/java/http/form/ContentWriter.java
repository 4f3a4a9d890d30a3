/*
 * Contract for appending content, such as a query, to a StringBuilder.
 */
package http.form;

import java.io.IOException;

import app.util2.AppContextHolder;

public interface ContentWriter {
	
	void appendTo(AppContextHolder watcher, StringBuilder writer) throws IOException;
	
}
