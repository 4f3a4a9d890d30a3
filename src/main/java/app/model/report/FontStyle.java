/*
 * Text style flags for report fonts: bold, italic, normal, strike-through or underline.
 */
package app.model.report;

public enum FontStyle {
	fsBold,
	fsItalic,
	fsNormal,
	fsStrikeThru,
	fsUnderline
}
