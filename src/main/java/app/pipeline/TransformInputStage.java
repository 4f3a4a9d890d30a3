package app.pipeline;

import static app.task2.Interruptible.Checks.throwIfInterrupted;

import app.common.AppException;
import app.task.TaskAction.TaskCallback;
import app.task2.Interruptible;
import app.ui.base.UndefinedObjectException;

/**
 * A pipeline stage that wraps and delegates input to a downstream task.
 *
 * <p>This stage does **not** perform computation itself. Instead, it prepares
 * or decorates the input into a form that the delegate can process.</p>
 *
 * <p>Lifecycle overview:</p>
 * <ol>
 *     <li>Wraps the raw input</li>
 *     <li>Signals wrap boundaries via {@link #onWrapped(Object, boolean)}</li>
 *     <li>Delegates execution downstream</li>
 *     <li>Cleans up resources if needed</li>
 * </ol>
 *
 * @param <CallerType> caller type used for interruption or context
 * @param <Input> original input type accepted by the pipeline
 * @param <WrappedInput> transformed input passed to the delegate
 * @param <Output> result type of the final delegate
 *
 * @see TransformOutputStage
 */
public abstract class TransformInputStage<CallerType extends Interruptible, Input, WrappedInput, Output> extends Stage<CallerType, Input, Output> {
    private TaskCallback<? super CallerType, ? super WrappedInput, ? extends Output> delegate;

    /**
     * Creates a new stage with a downstream task.
     *
     * @param delegate downstream task that will execute with the wrapped input
     */
    protected TransformInputStage(TaskCallback<? super CallerType, ? super WrappedInput, ? extends Output> delegate){
        this.delegate=delegate;
    }

    @Override
    protected final Output transform(final CallerType checker, final Input input) throws AppException {
        final WrappedInput wrappedInput=wrapInput(checker,input);
        // The wrapped input is reported before the interrupt check and the delegate run. If either
        // throws, the subclass still holds the input for cleanup in release2.
        onWrapped(wrappedInput, false);
        throwIfInterrupted(checker);
        final TaskCallback<? super CallerType, ? super WrappedInput, ? extends Output> task=delegate;
        // After release the delegate is null and is rejected here.
        UndefinedObjectException.checkDefined(task);
        final Output returnValue=task.execute(checker, wrappedInput);
        // Reached only when the delegate returned normally. The null tells the subclass that the
        // delegate is done with the input.
        onWrapped(null, false);
        return returnValue;
    }

    @Override
    protected void release2() {
        // The delegate is released first, then the base state. onWrapped(null, true) comes last,
        // so the wrapped input outlives everything that might still use it.
        final TaskCallback<? super CallerType, ? super WrappedInput, ? extends Output> task=delegate;
        delegate=null;
        if(task!=null){
            task.release();
        }
        super.release2();
        onWrapped(null,true);
    }

    /**
     * Wraps or decorates the input before it is passed to the delegate.
     *
     * @param checker interruption checker
     * @param input original input
     * @return wrapped input for delegate
     * @throws AppException if wrapping fails
     */
    protected abstract WrappedInput wrapInput(final CallerType checker, final Input input) throws AppException;

    /**
     * Called at the start and end of input wrapping.
     *
     * @param input wrapped input (null at the end and during cleanup)
     * @param cleanup true during cleanup phase
     */
    protected void onWrapped(WrappedInput input, boolean cleanup){
    }
}
