/*
 * Visitor that accepts an ExtensionFilter.
 */
package app.ui.base;

import download.ExtensionFilter;

public abstract interface TreeVisitor
{
	void accept(ExtensionFilter v);
}
