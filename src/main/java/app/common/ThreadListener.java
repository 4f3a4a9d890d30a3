package app.common;

/**
 * Told when a thread ends or is interrupted.
 */
public interface ThreadListener {
	void onUncaughtException(Thread thread);
}
