/*
 * Lists body content types; toString returns the MIME string, e.g. application/xml for
 * APPLICATION_XML.
 */
package http.form;

public enum MediaType {
	
	APPLICATION_X_WWW_FORM_URLENCODED("application/x-www-form-urlencoded"),
	APPLICATION_XML("application/xml"),
	TEXT_XML("text/xml"),
	TEXT_HTML("text/html");	
	
	private final String contentType;
	
	private MediaType(String type) {
		this.contentType = type;
	}
	
	
	@Override
	public final String toString() {
		return this.contentType;
	}

}
