/*
 * Runs a SimpleThreadedTask over a single stage and checks what it delivers and whom it notifies.
 * UpperStage gets a fixed word from a derived ValueStage, upper-cases it, and can interrupt its
 * checker midway. run starts the task, waits up to five seconds and returns it, with the listener
 * calls recorded. On success both listeners get the task and no message is set. After an
 * interrupt, the result is null, a message is set and the task listener is not told.
 */
package app.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.common.AppException;
import app.pipeline.ThreadedTask.SimpleThreadedTask;
import app.task2.Interruptible;

@RunWith(RobolectricTestRunner.class)
public class ThreadedTaskTest {

	/** Upper-cases what the producing stage delivers. */
	private static final class UpperStage extends Stage<Interruptible, Object, String> {
		/**
		 * When true, transform interrupts the checker after the derived stage has produced its
		 * value, so the run counts as cancelled even though a value exists.
		 */
		private final boolean cancelInside;

		UpperStage(boolean cancelInside) {
			this.cancelInside = cancelInside;
		}

		@Override
		protected String transform(Interruptible checker, Object input) throws AppException {
			String text = runDerivedStage(checker, new ValueStage<Interruptible, String>() {
				@Override
				protected String compute(Interruptible c) {
					return "report";
				}
			});
			if (cancelInside) {
				checker.interrupt();
			}
			return text.toUpperCase();
		}
	}

	private static SimpleThreadedTask<String> run(boolean cancelInside, List<Object> told, List<Thread> ended) throws InterruptedException {
		SimpleThreadedTask<String> task = new SimpleThreadedTask<>(new UpperStage(cancelInside));
		// told collects what the task listener receives and ended what the thread listener
		// receives; the tests expect the task itself in both.
		task.addListener(told::add);
		task.addThreadListener(ended::add);
		task.start();
		task.join(5000);
		return task;
	}

	@Test
	public void stageChainDeliversItsValue() throws InterruptedException {
		List<Object> told = new ArrayList<>();
		List<Thread> ended = new ArrayList<>();
		SimpleThreadedTask<String> task = run(false, told, ended);

		assertEquals("REPORT", task.get());
		assertNull(task.getMessageBuilder());
		assertSame(task, told.get(0));
		assertSame(task, ended.get(0));
	}

	@Test
	public void cancelledRunFailsWithoutNotifying() throws InterruptedException {
		List<Object> told = new ArrayList<>();
		SimpleThreadedTask<String> task = run(true, told, new ArrayList<>());

		assertNull(task.get());
		assertNotNull(task.getMessageBuilder());
		assertTrue(told.isEmpty());
	}
}
