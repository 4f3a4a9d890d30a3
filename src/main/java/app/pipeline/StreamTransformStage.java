package app.pipeline;

import java.io.Closeable;

import app.common.AppException;
import app.task.Producer;
import app.task.TaskAction.TaskCallback;
import app.task2.Interruptible;
import app.util2.StreamUtils;

/**
 * A pipeline stage that wraps an input derived from its caller and passes it to a delegate.
 * The stage can be run directly as a {@link Producer}.
 *
 * @param <CallerType> caller type used for interruption
 * @param <Input> wrapped input type passed to the delegate
 * @param <Output> result produced by the delegate
 *
 * @see TransformInputStage
 */
public abstract class StreamTransformStage<CallerType extends Interruptible, Input, Output>
        extends TransformInputStage<CallerType, Object, Input, Output>
        //the Object type should exactly match that defined in the Stage class definition.
        implements Producer<CallerType, Output>{
    /**
     * Delegates execution with a wrapped input.
     *
     * @param delegate downstream task
     */
    protected StreamTransformStage(
            final TaskCallback<? super CallerType, ? super Input, ? extends Output> delegate
    ){
        super(delegate);
    }

    @Override
    public final Output produce(final Interruptible checker2) throws AppException {
        // This cast is unchecked, so the caller must really be a CallerType.
        final CallerType checker=(CallerType)checker2;
        // The checker also becomes the Object input handed to wrapInput. execute releases the
        // stage, so it produces once.
        return execute(checker, checker); //pass checker2 for consistency
    }

    /**
     * A stage that closes the wrapped input if the stage is released
     * before the delegate finished with it.
     *
     * @param <CallerType> caller type
     * @param <Input> closeable input type
     * @param <Output> result type
     */
    public static abstract class ClosingStreamTransformStage<
            CallerType extends Interruptible, Input extends Closeable, Output
            >
            extends StreamTransformStage<CallerType, Input, Output>
    {
        //automatically closed in the event the input does not handle closing it via the execute method
        private Closeable reader=null;

        /**
         * Delegates execution with a wrapped input.
         *
         * @param delegate downstream task
         */
        protected ClosingStreamTransformStage(
                final TaskCallback<? super CallerType, ? super Input, ? extends Output> delegate
        ){
            super(delegate);
        }

        //replace the current reader
        @Override
        protected void onWrapped(final Input wrappedInput, boolean cleanup){
            // Called with the new input before the delegate runs, with null after it returns, and
            // with null and cleanup=true on release.
            final Closeable reader=this.reader;
            this.reader=wrappedInput;
            // Only the cleanup call closes. After a normal run the reference is just dropped, so
            // only an input left by a failed or interrupted run is closed here.
            if(reader!=null&&cleanup){
                //close the previous stream during cleanup
                StreamUtils.closeWithLog(reader, false);
            }
            super.onWrapped(wrappedInput, cleanup);
        }
    }
}
