package app.pipeline;

import app.common.AppException;
import app.common.ListenerRegistry;
import app.common.MessageProvider;
import app.common.Supplier;
import app.model.text.CompositeText;
import app.prefs.ItemSink;
import app.task.TaskAction.Releasable;
import app.task.TaskAction.TaskCallback;
import app.ui.base.UndefinedObjectException;
import app.util.Cancellable;
import app.util2.Logger;

/**
 * A threaded task that runs its task logic asynchronously.
 * @param <Output> type of output value
 * @param <Derivative> type of cancellation object
 * @param <Reader> type of task logic to execute
 */
public abstract class ThreadedTask<Output,Derivative,
    Reader extends TaskCallback<? super Derivative,? super Object,? extends Output>>
    extends Cancellable
    implements MessageProvider, Supplier<Output>, ListenerRegistry<ItemSink<? super Derivative>>{
    //the result of the task. Due to the risk of thread safety hazard,
    //this field can only be set or read after the thread finishes
    private Output result=null;
    //a CompositeText instance if an Exception was thrown while the task ran
    private CompositeText exception =null;
    //the callback to notify once the task finishes; cleared afterwards
    private ItemSink<? super Derivative> callback=null;
    private Object argument=null;
    private Reader task;

    protected ThreadedTask(Reader task){
        this.task=task;
    }

    @Override
    public final void interrupt(){
        // Releases the task and drops the callback before the base interrupt, so an interrupted
        // task never notifies.
        releaseAll();
        super.interrupt();
    }
    protected abstract Derivative currentDerivative();
    private final void notifyCallback(){
        // Cleared before the call so the callback fires at most once. Its failures are logged, so
        // releaseAll still runs.
        final ItemSink<? super Derivative> callback=this.callback;
        this.callback=null;
        if(callback!=null){
            try{//call this method before running releaseAll() to maintain access to obj
                callback.accept(currentDerivative());
            }catch(final Throwable t){
                Logger.log(this, t, true);
            }
        }
    }
    private final void releaseAll(){
        callback=null;
        argument=null;
        // Failures from release are logged, not thrown, so interrupt always reaches
        // super.interrupt.
        final Releasable task=this.task;
        this.task=null;
        if(task!=null){
            try{
                task.release();
            }catch(final Throwable t){
                Logger.log(this,t,true);
            }
        }
    }
    private final Output runPipeline() throws AppException {
        final Reader task=this.task;
        // A task already released by interrupt is rejected here, and run records the failure.
        UndefinedObjectException.checkDefined(task);
        prepare();
        final Derivative derivative=currentDerivative();
        return task.execute(derivative, this);
    }
    public final void addListener(final ItemSink<? super Derivative> callback){
        // Only one listener is kept. A later call replaces the earlier one.
        this.callback=callback;
    }

    //only valid once the thread has finished, e.g. after the callback has been called
    @Override
    public final Output get(){
        // Null when the task failed or has not finished.
        return result;
    }
    @Override
    public final CompositeText getMessageBuilder(){
        return exception;
    }
    @Override
    public final void run(){
        Output result;
        try{
            // Every Throwable is caught so that notification and release always happen. A failure
            // leaves result null and sets exception.
            result=runPipeline();
        }catch(final AppException e){
            exception=e.getMessageBuilder();
            if(Logger.debug){
                Logger.log(this,e,true);
            }
            result=null;
        }catch(final Throwable t){
            exception=AppException.buildMessage(this,t);
            if(Logger.debug){
                Logger.log(this,t,true);
            }
            result=null;
        }
        // Set before notifying, so the callback can read get() and getMessageBuilder().
        this.result=result;
        notifyCallback();
        releaseAll();
        // releaseAll runs again inside interrupt but finds nothing left to release.
        interrupt();
    }

    public final static class SimpleThreadedTask<Output>
    extends ThreadedTask<Output,SimpleThreadedTask<Output>,
    TaskCallback<? super SimpleThreadedTask<Output>,? super Object,? extends Output>>{
        public SimpleThreadedTask(
        TaskCallback<? super SimpleThreadedTask<Output>,? super Object,? extends Output> task){
            super(task);
        }
        @Override
        protected final SimpleThreadedTask<Output> currentDerivative(){
            // The task is its own derivative, so the callback and the task both receive this
            // instance.
            return this;
        }
    }
}
