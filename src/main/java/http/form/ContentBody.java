/*
 * Contract for a body that reports its content type and writes itself to a stream.
 */
package http.form;

import java.io.IOException;
import java.io.OutputStream;

import app.util2.AppContextHolder;

public interface ContentBody {
	
	String getContentType(AppContextHolder watcher);
	
	void writeTo(AppContextHolder watcher, OutputStream os) throws IOException;
	
}
