/*
 * Vertical alignment choices for report output, including a default entry.
 */
package app.model.report;

public enum VerticalAlign {
	vaDefault,
	vaTop,
	vaBottom,
	vaCenter
}
