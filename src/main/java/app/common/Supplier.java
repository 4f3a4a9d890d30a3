package app.common;

/**
 * Hands out one value.
 */
public interface Supplier<T> {
	T get();
}
