/*
 * Contract for producing a result for an interruptible caller, possibly failing with AppException.
 */
package app.task;

import app.common.AppException;
import app.task2.Interruptible;

public interface Producer<CallerType extends Interruptible, Output> extends Lifecycle {
	Output produce(CallerType caller) throws AppException;
}
