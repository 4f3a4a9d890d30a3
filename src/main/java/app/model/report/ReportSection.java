/*
 * The report section an element belongs to: header, detail, footer or undefined.
 */
package app.model.report;

public enum ReportSection {
	rsecUndefined,
	rsecHeader,
	rsecDetail,
	rsecFooter
}
