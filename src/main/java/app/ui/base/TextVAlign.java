/*
 * Vertical text alignment: top, center or bottom.
 */
package app.ui.base;

public enum TextVAlign
{
	ttvTop,
	ttvCenter,
	ttvBottom;
}
