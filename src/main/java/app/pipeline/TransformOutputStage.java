package app.pipeline;

import java.io.Closeable;

import app.common.AppException;
import app.task.TaskAction.TaskCallback;
import app.task2.Interruptible;
import app.ui.base.UndefinedObjectException;
import app.util2.StreamUtils;

/**
 * A pipeline stage that executes a delegate and transforms its output.
 *
 * <p>This stage wraps a downstream task and combines its result
 * with the original input via {@link #combine(Interruptible, Object, Object)}.</p>
 *
 * @param <CallerType> caller type used for interruption
 * @param <Input> original input type
 * @param <WrappedOutput> output type from delegate
 * @param <Output> final output type of this stage
 *
 * @see TransformInputStage
 * @see CloseableOutputStage
 */
public abstract class TransformOutputStage<CallerType extends Interruptible,Input,WrappedOutput,Output>
    extends Stage<CallerType,Input,Output>{
    private TaskCallback<? super CallerType,? super Input,? extends WrappedOutput> delegate;

    /**
     * Creates a new stage with a delegate.
     *
     * @param delegate downstream task whose result is combined
     */
    protected TransformOutputStage(
        final TaskCallback<? super CallerType, ? super Input, ? extends WrappedOutput> delegate
    ){
        this.delegate=delegate;
    }

    @Override
    protected final Output transform(final CallerType checker, final Input argument)
        throws AppException{
        // A released stage has a null delegate, which checkDefined rejects.
        final TaskCallback<? super CallerType,? super Input,? extends WrappedOutput> task=delegate;
        UndefinedObjectException.checkDefined(task);
        // The delegate and combine both receive the original argument. combine runs only if the
        // delegate returned.
        return combine(checker,argument,task.execute(checker, argument));
    }

    /**
     * Combines the original input and delegate output into a result.
     *
     * @param checker interruption checker
     * @param input original input
     * @param delegateResult output from delegate
     * @return final result
     */
    protected abstract Output combine(CallerType checker, Input input, WrappedOutput delegateResult);

    @Override
    protected void release2(){
        // Here the base state (consumer, pending child) is released before the delegate, the
        // reverse of the order in TransformInputStage.
        final TaskCallback<? super CallerType, ? super Input, ? extends WrappedOutput> task=delegate;
        delegate=null;
        super.release2();
        if(task!=null){
            task.release();
        }
    }

    /**
     * Output stage that manages a closeable resource tied to the combine step.
     *
     * <p>The resource is closed after combination or during release if still open.</p>
     *
     * @param <CallerType> caller type
     * @param <InputType> closeable input type
     * @param <Output> final output type
     */
    public static abstract class CloseableOutputStage<CallerType extends Interruptible, InputType extends Closeable, Output>
        extends TransformOutputStage<CallerType, InputType, Output, Output>
    {
        //automatically closed in the event this stage does not close it
        private Closeable reader=null;

        /**
         * Creates a new closeable stage.
         *
         * @param delegate downstream task
         */
        protected CloseableOutputStage(
            final TaskCallback<? super CallerType, ? super InputType, ? extends Output> delegate
        ){
            super(delegate);
        }

        /**
         * Closes and clears the current resource.
         */
        private final void closeReader(){
            // The field is cleared before closing, so each resource is closed at most once.
            final Closeable reader=this.reader;
            this.reader=null;
            StreamUtils.closeWithLog(reader,false);
        }

        @Override
        protected void release2(){
            // Closes a resource left open when combineWith threw or the stage was released
            // mid-run.
            closeReader();
            super.release2();
        }

        /**
         * Combines input, resource, and delegate output.
         *
         * <p>The resource is closed by {@link #combine} once this method returns.</p>
         */
        protected abstract Output combineWith(CallerType checker, InputType input, Output delegateResult);

        @Override
        protected final Output combine(final CallerType checker, final InputType input, final Output delegateResult){
            // Any resource still held from an earlier combine is closed before the new input is
            // tracked.
            closeReader();
            this.reader=input;
            // If combineWith throws, the input stays in reader and is closed by release2, which
            // execute always reaches.
            final Output returnValue=combineWith(checker,input,delegateResult);
            // The input is closed here, so combineWith must not keep it for later reading.
            closeReader();
            return returnValue;
        }
    }
}
