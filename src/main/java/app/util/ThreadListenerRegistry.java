/*
 * Keeps one process-wide list of thread and listener pairs, so a thread can be interrupted once
 * its listener, or the thread itself, is unregistered. register adds a pair only when both are
 * non-null and no equal pair exists; unregisterListener and unregisterThread remove every matching
 * pair and interrupt its thread unless already interrupted. All three methods are static
 * synchronized and share the class lock guarding the list, so interrupts are sent while that lock
 * is held.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import app.util2.ContextUtils;
import app.util2.Logger;

public final class ThreadListenerRegistry {

	/**
	 * Read and changed only inside the static synchronized methods, under the class lock.
	 */
	private static final List<ThreadListenerEntry> listeners = new ArrayList<ThreadListenerEntry>();

	/**
	 * Duplicates are found by equals on both thread and listener, so one listener may be
	 * registered for several threads.
	 */
	public static final synchronized void register(Thread thread, Object listener) {
		if (listener != null && thread != null) {
			boolean found = false;
			int i = 0;
			while (!found && i < listeners.size()) {
				ThreadListenerEntry item = listeners.get(i);
				if (item.thread.equals(thread) && item.listener.equals(listener)) {
					found = true;
				} else {
					i++;
				}
			}
			if (!found) {
				ThreadListenerEntry item = new ThreadListenerEntry(thread, listener);
				listeners.add(item);
				if (Logger.DEBUG) {
					Logger.debug(ThreadListenerRegistry.class, "Add Item: " + item + "; Total Collector-Size: " + listeners.size());
				}
			}
		}
	}

	/*
	 * Use only if guaranteed that no further use of the Listener is necessary
	 */
	public static final synchronized void unregisterListener(Object listener) {
		int i = 0;
		// i advances only when nothing was removed, because remove(i) shifts the next entry into
		// index i.
		while (i < listeners.size()) {
			ThreadListenerEntry item = listeners.get(i);
			if (item.listener.equals(listener)) {
				listeners.remove(i);
				if (Logger.DEBUG) {
					Logger.debug(ThreadListenerRegistry.class, "Remove Item: " + item + "; Total Collector-Size: " + listeners.size());
				}
				if (!item.thread.isInterrupted()) {
					item.thread.interrupt();
				}
			} else {
				i++;
			}
		}
	}

	public static final synchronized void unregisterThread(Thread thread) {
		int i = 0;
		while (i < listeners.size()) {
			ThreadListenerEntry item = listeners.get(i);
			// Matches by thread, so every listener registered for it is dropped; the isInterrupted
			// check skips further interrupts while the flag is still set.
			if (item.thread.equals(thread)) {
				listeners.remove(i);
				if (Logger.DEBUG) {
					Logger.debug(ThreadListenerRegistry.class, "Remove Item: " + item + "; Total Collector-Size: " + listeners.size());
				}
				if (!item.thread.isInterrupted()) {
					item.thread.interrupt();
				}
			} else {
				i++;
			}
		}
	}

	/**
	 * Pair stored in the registry; toString feeds the debug log lines.
	 */
	private static final class ThreadListenerEntry {

		private final Thread thread;
		private final Object listener;

		private ThreadListenerEntry(Thread thread, Object listener) {
			super();
			this.thread = thread;
			this.listener = listener;
		}

        @Override
		public final String toString() {
			return "Thread: " + ContextUtils.toDebugString(thread) + " / Listener: " + ContextUtils.toDebugString(listener);
		}
	}
}
