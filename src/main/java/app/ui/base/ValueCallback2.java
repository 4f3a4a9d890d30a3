/*
 * Generic callback that receives a single value of type E.
 */
package app.ui.base;

public abstract interface ValueCallback2<E>
{
	void onValue(E value);
}
