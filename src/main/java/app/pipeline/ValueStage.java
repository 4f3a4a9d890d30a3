package app.pipeline;

import app.common.AppException;
import app.task.Producer;
import app.task2.Interruptible;

/**
 * A pipeline stage that produces a value without consuming external input.
 *
 * <p>The stage derives its result internally via {@link #compute(Interruptible)}.</p>
 *
 * @param <CallerType> caller type used for interruption
 * @param <Output> result type
 */
public abstract class ValueStage<CallerType extends Interruptible,Output>
    extends Stage<CallerType,Object,Output>
    implements Producer<CallerType,Output> {

    /**
     * Produces the output value.
     *
     * @param checker interruption checker
     * @return computed result
     * @throws AppException if computation fails
     */
    @Override
    public final Output produce(final Interruptible checker) throws AppException {
        // This cast is unchecked, so the caller passed in must really be a CallerType.
        final CallerType checker2=(CallerType)checker;
        // The checker doubles as the ignored input. execute releases the stage, so each instance
        // produces once.
        return execute(checker2, checker2); //pass the param checker for consistency
    }

    @Override
    protected final Output transform(final CallerType checker, final Object input) throws AppException {
        // The input argument is ignored.
        return compute(checker);
    }

    /**
     * Computes the output value.
     *
     * @param checker interruption checker
     * @return computed result
     * @throws AppException if computation fails
     */
    protected abstract Output compute(CallerType checker) throws AppException;
}
