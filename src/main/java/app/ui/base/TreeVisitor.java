package app.ui.base;

public abstract interface TreeVisitor
{
	/**
	 * Accepts an ExtensionFilter during a tree visit.
	 */
	void accept(ExtensionFilter v);
}
