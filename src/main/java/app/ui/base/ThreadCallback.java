/*
 * Value callback whose value is a Thread.
 */
package app.ui.base;

public abstract interface ThreadCallback extends ValueCallback2<Thread>
{
	
}
