/*
 * Checks that interrupting a Cancellable interrupts the Cancellables registered through cancel
 * callbacks and notifies its thread listeners. Callbacks and listeners removed before the
 * interrupt are left out.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.common.ThreadListener;

public class CancellableTest {

	/**
	 * Bare subclass with no members of its own.
	 */
	private static final class Job extends Cancellable {
	}

	@Test
	public void cancellingInterruptsTargetsAndTellsListeners() {
		Job job = new Job();
		Job download = new Job();
		Job removed = new Job();
		List<Thread> told = new ArrayList<>();
		ThreadListener listener = told::add;
		// Fails the test if it is ever called, which proves that removal works.
		ThreadListener gone = t -> fail("removed listener was told");
		Cancellable.CancelCallback removedCallback = new Cancellable.CancelCallback(removed);
		job.addCancelCallback(new Cancellable.CancelCallback(download));
		job.addCancelCallback(removedCallback);
		job.removeCancelCallback(removedCallback);
		job.addThreadListener(listener);
		job.addThreadListener(gone);
		job.removeThreadListener(gone);

		job.interrupt();

		assertTrue(download.isInterrupted());
		assertFalse(removed.isInterrupted());
		// The listener receives the interrupted job itself.
		assertSame(job, told.get(0));
	}
}
