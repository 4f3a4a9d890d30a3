/*
 * Defines an action run for an interruptible caller with typed input and output, plus release
 * helpers that log failures instead of throwing them.
 */
package app.task;

import app.common.AppException;
import app.task2.Interruptible;
import app.util2.Logger;

public interface TaskAction<CallerType extends Interruptible, Input, Output> extends Lifecycle {
	
	public interface Releasable extends Lifecycle {
		void release();
	}
	
	public interface TaskCallback<CallerType extends Interruptible, Input, Output> extends TaskAction<CallerType, Input, Output>, Releasable {
	}
	
	public static final class TaskUtil {

		/**
		 * Null is ignored; any exception from release is logged against the item and swallowed, so
		 * cleanup of further items continues.
		 */
		public static final void releaseQuietly(Releasable item) {
			try {
				if (item != null) {
					item.release();
				}
			}
			catch (Exception ex) {
				Logger.logError(item, ex, true);
			}
		}
		
		/**
		 * Items that are not Releasable, including null, are skipped silently.
		 */
		public static final void releaseIfNeeded(Lifecycle item) {
			if (item instanceof Releasable) {
				releaseQuietly((Releasable)item);
			}
		}

		public static final void releaseAll(Iterable<? extends Lifecycle> items) {
			if (items != null) {
				for (Lifecycle it : items) {
					releaseIfNeeded(it);
				}
			}
		}
	}
	
	Output execute(CallerType caller, Input args) throws AppException;
}
