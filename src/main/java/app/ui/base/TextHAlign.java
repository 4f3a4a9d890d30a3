/*
 * Horizontal text alignment: left, center or right.
 */
package app.ui.base;

public enum TextHAlign
{
	tthLeft,
	tthCenter,
	tthRight;
}
