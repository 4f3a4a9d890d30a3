/*
 * Provides one lazily created session object per process. Both the getter and initialize are
 * synchronized on their monitors. initialize only sets a flag.
 */
package app.session;

/**
 * Process-wide session of the room-measuring screen.
 */
public final class AppSession {

	private static AppSession instance;

	private boolean initialized = false;

	public static synchronized AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	public synchronized void initialize() {
		initialized = true;
	}
}
