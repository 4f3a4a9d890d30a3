package app.common;

/**
 * A value described by a string resource.
 */
public interface Describable {
	int getTextResId();
}
