/*
 * Declares an abstract generic base with callback, item and adapter type parameters, plus a static
 * reset that accepts any binder.
 */
package app.ui.base;

public abstract class BaseBinder<CallbackType,ItemType,AdapterType>
{
	public static final void reset(BaseBinder<?,?,?> b)
	{
		
	}
}
