package app.util2;

/**
 * The argument is ignored; calls have no effect whatever the condition is.
 */
final class NoOpHelper {

    /**
     * Does nothing.
     */
    static final void doNothing(boolean condition) {
        // it's a no-op...
    }

}
