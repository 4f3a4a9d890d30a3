/*
 * Callback interface whose single method receives one value of type E.
 */
package app.prefs;

public interface ItemSink<E>
{
	void accept(E value);
}

/* EOF */
