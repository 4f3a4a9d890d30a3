/*
 * Unchecked exception thrown by checkDefined for a null reference. requireDefined runs the same
 * check and returns its argument, so it can be used inline.
 */
package app.ui.base;

public final class UndefinedObjectException extends RuntimeException
{
	public UndefinedObjectException(String n)
	{
		super(n);
	}

	public static final void checkDefined(Object o)
	{
		if(o == null)
		{
			throw new UndefinedObjectException("object is undefined!");
		}
	}
	
	public static final <E> E requireDefined(E o)
	{
		checkDefined(o);
		
		return o;
	}
}
