package http.form;

import java.io.IOException;
import java.io.OutputStream;

import app.util2.ResourceSource;

/**
 * A request body that gives its content type and streams its bytes.
 */
public interface ContentBody {
	
	String getContentType(ResourceSource watcher);
	
	void writeTo(ResourceSource watcher, OutputStream os) throws IOException;
	
}
