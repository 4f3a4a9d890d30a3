/*
 * Horizontal text alignment choices for report output, including a default entry.
 */
package app.model.report;

public enum TextAlign {
	taDefault,
	taLeftJustify,
	taRightJustify,
	taCenter
}
