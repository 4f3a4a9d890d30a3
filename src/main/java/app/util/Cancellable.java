package app.util;

import java.util.concurrent.CopyOnWriteArrayList;

import app.common.ThreadListener;
import app.task2.Interruptible;

/**
 * A thread that can be cancelled by interrupting it. Cancelling also interrupts the targets of
 * its cancel callbacks and tells its thread listeners.
 */
public abstract class Cancellable extends Thread implements Interruptible {
	private final CopyOnWriteArrayList<CancelCallback> cancelCallbacks = new CopyOnWriteArrayList<CancelCallback>();
	private final CopyOnWriteArrayList<ThreadListener> threadListeners = new CopyOnWriteArrayList<ThreadListener>();

	@Override
	public void interrupt() {
		super.interrupt();
		for (CancelCallback callback : cancelCallbacks) {
			callback.onCancel();
		}
		for (ThreadListener listener : threadListeners) {
			listener.onUncaughtException(this);
		}
	}

	/**
	 * Throws the InterruptedException, undeclared, once the job is cancelled.
	 */
	public final void checkCancelled() {
		Interruptible.Checks.throwIfInterrupted(this);
	}

	/**
	 * Runs on the thread before its work starts; a job cancelled before it ran fails here.
	 */
	protected void prepare() {
		checkCancelled();
	}

	public final void addCancelCallback(CancelCallback callback) {
		cancelCallbacks.addIfAbsent(callback);
	}

	public void removeCancelCallback(CancelCallback callback) {
		cancelCallbacks.remove(callback);
	}

	public final void addThreadListener(ThreadListener listener) {
		threadListeners.addIfAbsent(listener);
	}

	public final void removeThreadListener(ThreadListener listener) {
		threadListeners.remove(listener);
	}

	/**
	 * Interrupts its target when the job it was added to is cancelled.
	 */
	public static class CancelCallback {
		private final Cancellable target;

		public CancelCallback(Cancellable target) {
			this.target = target;
		}

		public void onCancel() {
			target.interrupt();
		}
	}
}
