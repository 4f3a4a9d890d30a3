/*
 * Supplies the XML DOM of an XmlReportBuilder as a strict document body for a URL-encoded form; it
 * stays null until buildDocument has run on that builder.
 */
package app.table;

import org.w3c.dom.Document;

import app.util2.AppContextHolder;
import http.form.UrlEncodedForm;

final class ReportDocumentSource extends UrlEncodedForm.DocumentBody {

	private final XmlReportBuilder builder;

	ReportDocumentSource(XmlReportBuilder builder) {
		this.builder = builder;
	}

	@Override
	protected final boolean isStrict() {
		return true;
	}

	@Override
	protected final Document buildDocument(AppContextHolder holder) {
		return builder == null ? null : builder.document;
	}
}
