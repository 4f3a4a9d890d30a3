package app.common;

/**
 * Takes the listener that is told about a result.
 */
public interface ListenerRegistry<L> {
	void addListener(L listener);
}
