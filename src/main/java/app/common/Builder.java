package app.common;

/**
 * Builds one object.
 */
public interface Builder<T> {
	T build();
}
