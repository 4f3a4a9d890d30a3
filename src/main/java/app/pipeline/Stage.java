package app.pipeline;

import static app.task2.Interruptible.Checks.throwIfInterrupted;

import app.common.AppException;
import app.task.Lifecycle;
import app.task.Producer;
import app.task.TaskAction;
import app.task.TaskAction.Releasable;
import app.task.TaskAction.TaskCallback;
import app.task.ValueCallback2;
import app.task2.Interruptible;

/**
 * The Stage class encapsulates a single stage of a data processing pipeline, so that
 * each pipeline component follows a consistent contract for its lifecycle, state management,
 * and data consumption.
 *
 * <p>Each stage releases its own resources exactly once. A nested stage started through
 * {@link #runStage} or {@link #runDerivedStage} is released together with this stage
 * if it did not complete.</p>
 *
 * <p>A new stage is created by extending Stage and overriding:</p>
 * <ul>
 *   <li>{@link #transform(Interruptible, Object)}</li>
 *   <li>{@link #release2()}</li>
 * </ul>
 *
 * <p>A <em>Stage</em> is the smallest unit of a pipeline responsible for processing its immediate
 * input and producing its immediate output. Each stage encapsulates exactly one transformation
 * step and is designed to be composable with other stages.</p>
 *
 * @param <CallerType> the operational context in which the stage executes
 * @param <Input> the type of data accepted by this stage
 * @param <Output> the type of data produced by this stage
 */
public abstract class Stage<CallerType extends Interruptible,Input,Output>
	implements TaskCallback<CallerType, Input, Output>{
    /**
     * Downstream consumer for this stage, receiving the output of {@link #process}.
     *
     * <p>This field is cleared as soon as the output is delivered or the stage is released.</p>
     */
    private ValueCallback2<? super Output> consumer = null;

    /**
     * Reference to the currently active {@link Releasable} child associated
     * with this stage.
     * <p>
     * This allows {@link #release2} to release a child that did not complete,
     * or the child is explicitly detached once it has finished.
     */
    private Releasable pending = null;

    /**
     * Indicates whether the stage and its transitive resources have already been released.
     * <p>
     * Prevents accidental double-release.
     */
    private boolean finished = false;

    /**
     * Core pipeline execution contract.
     * <p>
     * Processes input and produces the output of this stage.
     * @param checker a control object used to check whether the interrupted status of the thread has been set
     * @param input input arguments
     * @return the result of the task execution
     * @throws AppException if an error occurs
     */
    protected abstract Output transform(final CallerType checker, final Input input) throws AppException;

    /**
     * Executes the pipeline stage and manages resource lifetimes.
     * <p>
     * Handles input, advances the pipeline, and releases the stage
     * whether or not the execution succeeds.
     *
     * @param checker a control object used to check whether the interrupted status of the thread has been set
     * @param input the input data object
     * @return the result of the task execution
     * @throws AppException if an error occurs
     */
    @Override
    public final Output execute(final CallerType checker, final Input input)
        throws AppException{
        // Both paths end in release(), so each stage instance is used for a single run.
        try{
            final Output returnValue=process(checker,input);
            // Success means any nested stage finished, so it is detached here and release2 does
            // not release it again.
            pending=null;
            release();
            return returnValue;
         }catch(final Exception e){
            // On failure pending is left in place, so release() also releases a nested stage that
            // did not complete; the exception is then rethrown unchanged.
            release();
            throw e;
        }
    }

    @Override
    public final void release(){
        // Later calls do nothing, so release is idempotent.
        if(!finished){
            finished=true; //prevent infinite loops in the event a method is not overriden
            release2();
        }
    }

    /**
     * Any earlier pending child is replaced, not released. A child that is not Releasable leaves
     * nothing pending.
     */
    private final <E extends Lifecycle> E assign(final E lifecycle){
        pending=lifecycle instanceof Releasable? (Releasable)lifecycle: null;
        return lifecycle;
    }

    /**
     * Executes a pipeline stage directly.
     *
     * <p>The stage is held as the pending resource while it runs, so that it is
     * released with this stage if it does not complete.</p>
     *
     * @param checker a control object used to check whether the interrupted status of the thread has been set
     * @param stage the stage to run
     * @param input the object which will be used as an argument
     * @param <Output> the type of value returned by the subtask
     * @param <CallerType> the type of the object used to check whether the interrupted status of the thread has been set. This is required in order to support being able to interrupt or cancel the task
     * @param <Embedded> the type of the stage to run
     * @param <Input> the type of input argument of the task
     * @return the result of the task stage
     * @throws AppException if an error occurs while running the task
     */
    protected final <CallerType extends Interruptible, Embedded extends TaskAction<CallerType, Input, Output>,
    Input, Output> Output runStage(final CallerType checker, final Embedded stage, final Input input) throws AppException{
        // If execute throws, detachAndReturn is never reached, so the child stays pending and is
        // released with this stage.
        return detachAndReturn(assign(stage).execute(checker,input));
    }

    /**
     * Executes a producing stage.
     *
     * <p>The stage is held as the pending resource while it runs, so that it is
     * released with this stage if it does not complete.</p>
     *
     * @param checker a control object used to check whether the interrupted status of the thread has been set
     * @param <Output> the type of data object returned by a task
     * @param <CallerType> the type of the object used to check whether the interrupted status of the thread has been set. This is required in order to support being able to interrupt or cancel the task
     * @param <Embedded> the type of the producing stage
     * @param subTask the producing stage to run
     * @return the result of the task
     * @throws AppException if an error occurs while running the task
     */
    protected final <CallerType extends Interruptible, Embedded extends Producer<CallerType,Output>, Output>
    Output runDerivedStage(final CallerType checker, final Embedded subTask)
        throws AppException{
        // As in runStage, a failing produce leaves the child pending for release2.
        return detachAndReturn(assign(subTask).produce(checker));
    }

    /**
     * Detaches the stage from the pending resource so that
     * subsequent cleanup does not release it.
     */
    protected final void detach(){
        pending=null;
    }

    /**
     * Detaches the stage from the pending resource and returns the computed result.
     *
     * @param result computed value
     * @param <E> result type
     * @return result
     */
    protected final <E> E detachAndReturn(final E result){
        detach();
        return result;
    }

    /**
     * Computes the stage output and delivers it to the downstream consumer,
     * checking the interrupted status before and after the computation.
     *
     * @param checker a control object used to check whether the interrupted status of the thread has been set
     * @param input the input data object
     * @return the computed value
     * @throws AppException if an error occurs
     */
    protected Output process(final CallerType checker, final Input input)
        throws AppException{
        // Interruption is checked on both sides of transform. A result computed after an interrupt
        // is dropped and never delivered.
        throwIfInterrupted(checker);
        final Output result=transform(checker,input);
        throwIfInterrupted(checker);
        deliver(result);
        return result;
    }

    /**
     * Finalizes the stage and cleans up to prevent resource leaks.
     * <p>
     * Clears the downstream consumer and releases the pending {@link Releasable}, if any.
     */
    protected void release2(){
        // A released stage never delivers output.
        consumer=null;
        // The field is cleared before release() is called, so a re-entrant release2 finds nothing
        // and the child is released once.
        final Releasable pending=this.pending;
        this.pending=null;
        if(pending!=null){
            pending.release();
        }
    }

    /**
     * Delivers the stage output to the downstream consumer and clears it.
     * <p>
     * The consumer is called at most once.
     *
     * @param output the data object to pass downstream
     */
    protected void deliver(final Output output){
        // The consumer is cleared before it is called, so a re-entrant or later deliver does
        // nothing.
        final ValueCallback2<? super Output> consumer=this.consumer;
        this.consumer=null;
        if(consumer!=null){
            consumer.accept(output);
        }
    }
}
