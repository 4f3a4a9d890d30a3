/*
 * A retained fragment that owns one Cancellable thread and runs it once, only while the fragment
 * is added. attachThread stores the thread as tsInitialised. start2 then marks the fragment as
 * started and, if it is added, registers itself with the thread and starts it; if the thread has
 * already finished, it runs each UI listener's notifier on a new thread instead. Attach callbacks
 * call start2 again when a start was requested before the fragment was added. State, listeners and
 * flags are guarded by the fragment's monitor; detach and finish reset them, and destroy
 * interrupts the thread.
 */
package app.task2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.common.ThreadListener;
import app.fragments.RetainedFragment;
import app.util.Cancellable;
import app.util2.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment holding a thread, which is started once the fragment is added. When the thread has
 * already finished, a later start notifies the attached listeners instead.
 *
 * @param <ThreadType> - the thread to be executed
 * @param <UiListener> - listener, for which createRunnable creates the notifier
 */
public abstract class TaskFragment<ThreadType extends Cancellable, UiListener> extends RetainedFragment
		implements ThreadListener {
	private ThreadType thread;
	/**
	 * Moves from tsInitialised to tsRunning in start2 and to tsFinished when the thread is
	 * unregistered; only initThread sets it back to tsInitialised.
	 */
	private ThreadState state;
	/**
	 * Null until addListener runs; resetState sets it back to null, and getListeners hides it
	 * until the fragment is started.
	 */
	private CopyOnWriteArrayList<UiListener> listeners;
	/**
	 * started records that start2 was called, and attached2 whether the fragment was added at that
	 * call; started without attached2 means a start is still pending.
	 */
	private boolean started, attached2;
	private Object retained;

	public TaskFragment() {
		thread = null;
		state = ThreadState.tsInitialised;
		listeners = null;
		started = false;
		attached2 = false;
		retained = null;
	}

	private final synchronized void startIfReady() {
		// Example: start2 called before onAttach leaves started true and attached2 false, so a
		// later lifecycle callback calls start2 again. Once attached2 is true, later callbacks do
		// nothing here.
		if (started && !attached2) {
			start2();
		}
	}

	private final synchronized void unregisterThread(boolean fromThread) {
		if (Logger.enabled)
			Logger.log(this, "unregisterThread");
		// thread is set to null here, so a repeated call, such as interruptThread after
		// onUncaughtException, does nothing.
		if (thread != null) {
			state = ThreadState.tsFinished;
			final ThreadType task = thread;
			thread = null;
			// When called from the thread's own callback, the listener is not removed from the
			// thread here.
			if (!fromThread) {
				task.removeThreadListener(this);
			}
			onUnregisterThread(task);
		}
		if (Logger.enabled)
			Logger.log(this, "unregisterThread ends");
	}

	@Override
	public final void onUncaughtException(Thread t) {
		// Compared by reference, so an exception reported by an older, replaced thread is ignored.
		if (t == thread) {
			if (Logger.enabled)
				Logger.log(this, "onThreadInterrupted");
			unregisterThread(true);
		}
	}

	@Override
	protected final void onFinish() {
		// Flags and listeners are reset first, then data is cleared under the lock, then the
		// thread is unregistered and interrupted.
		resetState();
		synchronized (this) {
			clearData();
		}
		interruptThread();
		retained = null;
	}

	public synchronized void addListener(UiListener l) {
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList<UiListener>();
		}
		// An equal listener is kept only once.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public final void addListenerAndStart(UiListener l) {
		addListener(l);
		start2();
	}

	protected final synchronized boolean isStarted() {
		return started;
	}

	protected final synchronized CopyOnWriteArrayList<UiListener> getListeners() {
		// Returns null before start2, so ResultFragment.onResult then notifies no one.
		return isStarted() ? listeners : null;
	}

	/**
	 * The thread is started later by start2().
	 */
	public TaskFragment<ThreadType, UiListener> attachThread(ThreadType t) {
		initThread(t);
		return this;
	}

	protected synchronized void initThread(ThreadType t) {
		if (Logger.enabled)
			Logger.log(this, "initThread");
		ThreadType old = this.thread;
		// The new thread is stored first; the old one is detached, its unregister hook runs and it
		// is interrupted. State then returns to tsInitialised, so a later start2 starts the new
		// thread.
		if (old != null) {
			thread = t;
			old.removeThreadListener(this);
			onUnregisterThread(old);
			old.interrupt();
		} else {
			this.thread = t;
		}
		state = ThreadState.tsInitialised;
		clearData();
		onThreadAttached(thread);
	}

	protected final synchronized void interruptThread() {
		final ThreadType task = this.thread;
		if (task != null) {
			if (Logger.enabled)
				Logger.log(this, "interrupt");
			// Unregistering sets state to tsFinished and clears the field, so a later start2 only
			// notifies listeners and does not start the thread again.
			unregisterThread(false);
			task.interrupt();
		}
	}

	/**
	 * Creates notifier for the listener
	 */
	protected abstract Runnable createRunnable(UiListener listener);

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startIfReady();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		startIfReady();
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		startIfReady();
	}

	@Override
	public final void onDestroy() {
		interruptThread();
		super.onDestroy();
	}

	@Override
	public final void onDetach() {
		// Clears started and the listeners, so after the fragment is attached again, start2 must
		// be called again with the listeners re-added.
		resetState();
		super.onDetach();
	}

	protected abstract void onThreadAttached(ThreadType thread);

	protected abstract void clearData();

	protected synchronized void resetState() {
		started = false;
		attached2 = false;
		if (listeners != null) {
			if (!listeners.isEmpty()) {
				listeners.clear();
			}
			listeners = null;
		}
	}

	protected void onUnregisterThread(ThreadType task) {
		if (Logger.enabled)
			Logger.log(this, "onUnregisterThread: " + task);
	}

	/**
	 * States of the held thread.
	 */
	protected enum ThreadState {
		tsInitialised, tsRunning, tsFinished
	}

	/**
	 * Starts the thread once the fragment is added. If the thread has already finished, each
	 * listener's notifier is run in a new thread.
	 */
	public final void start2() {
		if (Logger.enabled)
			Logger.log(this, "start");
		final ThreadType start;
		final CopyOnWriteArrayList<UiListener> listeners;
		synchronized (this) {
			// started is set even when the fragment is not added, so the attach callbacks can
			// retry the start.
			started = true;
			attached2 = isAdded();
			if (attached2) {
				// With no thread attached, the state still becomes tsRunning, and nothing starts
				// until initThread resets the state.
				if (state == ThreadState.tsInitialised) {
					state = ThreadState.tsRunning;
					if (thread != null) {
						if (Logger.enabled)
							Logger.log(this, "start thread");
						start = thread;
						listeners = null;
					} else {
						start = null;
						listeners = null;
					}
				} else if (state == ThreadState.tsFinished) {
					if (Logger.enabled)
						Logger.log(this, "thread already started. notify listeners");
					if (this.listeners != null && !this.listeners.isEmpty())
						listeners = this.listeners;
					else
						listeners = null;
					start = null;
				} else {
					if (Logger.enabled)
						Logger.log(this, "thread is running");
					listeners = null;
					start = null;
				}
			} else {
				if (Logger.enabled)
					Logger.warn(this, "Fragment is not added yet.");
				start = null;
				listeners = null;
			}
		}
		// The thread and the notifiers are started outside the lock, so this monitor is not held
		// while they run.
		if (start != null) {
			// This fragment registers as listener before the thread starts, so a finish or
			// exception cannot happen before it is listening.
			start.addThreadListener(this);
			start.start();
		} else if (listeners != null) {
			for (UiListener l : listeners) {
				final Runnable r = createRunnable(l);
				if (r != null) {
					// Each notifier runs on its own new thread, not on the UI thread; a null
					// Runnable is skipped.
					final Thread t = new Thread(r);
					t.start();
				}
			}
		}
	}
}
