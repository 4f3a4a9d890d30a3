/*
 * Lets one thread at a time hold a global watch slot, with all state in static fields guarded by
 * the class lock. awaitThread polls tryStartWatching until the slot is free and forces a takeover
 * after enough waits. stopWatching frees the slot only for the thread that holds it. Failed starts
 * are counted, and after 25 both the counter and the running flag are reset.
 */
package app.util2;

public final class ThreadWatchdog {
    private static final String TAG = "i0";

    private static boolean running = false;

    private static Thread watchedThread = null;

    private static int failureCount = 0;

    private static final synchronized boolean isRunning() {
        return running;
    }

    /**
     * Refuses while another watch is active unless forced; a forced call replaces the watched
     * thread.
     */
    private static synchronized boolean tryStartWatching(Thread thread, boolean force) {
        if (running && !force) {
            return false;
        }
        startWatching(thread);
        return true;
    }

    private static final synchronized void startWatching(Thread thread) {
        if (thread != null) {
            watchedThread = thread;
            running = true;
            failureCount = 0;

        } else {
            // A null thread marks a failed start: watching stops and the failure count grows.
            running = false;
            failureCount++;
        }
    }

    public static final synchronized void stopWatching(Thread thread) {
        if (thread == watchedThread) {
            running = false;
            watchedThread = null;
        }
    }

    public static final boolean awaitThread(Thread thread) {
        int counter = 0;
        long initValue = 100L;
        long timeoutValue = 600000L;

        synchronized (ThreadWatchdog.class) {
            // After 25 failed starts the state is cleared, so the next attempt begins with the
            // slot free.
            if (failureCount == 25) {
                failureCount = 0;
                running = false;
            }
        }

        if (thread != null) {
            try {
                // Each pass waits up to 100 ms on the thread's monitor and counts one wait; once
                // counter reaches timeoutValue, the start is forced.
                while (!thread.isInterrupted() && !tryStartWatching(thread, counter >= timeoutValue)) {
                    try {
                        synchronized (thread) {
                            thread.wait(initValue);
                            counter = counter + 1;
                        }

                    } catch (InterruptedException e) {
                        Logger.log(TAG, e);
                        Thread.currentThread().interrupt();
                        break;

                    } catch (IllegalMonitorStateException e) {
                        Logger.log(TAG, e);
                    }
                }

                // Without an interrupt the loop ends only once tryStartWatching has started
                // watching the thread; an interrupt counts as a failed start.
                if (thread.isInterrupted() || Thread.currentThread().isInterrupted()) {
                    startWatching(null);
                }

            } catch (OutOfMemoryError e) {
                System.gc();
                Logger.log(TAG, "OutOfMemoryError: " + e.getMessage());
                startWatching(null);
            }

            // Reports the shared flag as it stands now, which another thread may already have
            // changed.
            return isRunning();
        }

        // A null thread returns true without touching the shared state.
        return true;
    }

}
