/*
 * Opens an input stream through a StreamTaskState loader and hands it to a callback that also
 * supplies the allowed MIME-type values. wrap stores that callback as the state's interceptor.
 * process runs the parent stage, whose wrapInput opens the stream via openStream. After success or
 * an AppException, process clears and cancels the state; for a removable AppException it first
 * deletes the cached files. StreamTaskState accepts a MIME type only while an interceptor is set
 * and its values allow it, and it drops the interceptor once the stream is ready or the load is
 * interrupted.
 */
package app.transfer;

import app.common.AppException;
import app.model.text.CompositeText;
import app.pipeline.StreamTransformStage;
import app.progress.IntArrayProvider;
import app.task.TaskAction;
import app.task2.Interruptible;
import app.ui.base.UndefinedObjectException;
import app.util.Cancellable;
import app.util2.AppContextHolder;

import download.StreamLoader;

import java.io.FilterInputStream;

public final class StreamTask<CallerType extends Cancellable, Output> extends StreamTransformStage.ClosingStreamTransformStage<CallerType, FilterInputStream, Output>
{
	static final FilterInputStream openStream(Cancellable progressAgent, StreamLoader loader, boolean isOptional) throws AppException
	{
		UndefinedObjectException.requireDefined(loader);
		// Stream closing is disabled because the stream is returned open for the stage's callback
		// to read after load returns.
		loader.disableStreamClose(); // stream to stay open
		final FilterInputStream stream = loader.load(progressAgent, isOptional);
		Interruptible.Checks.throwIfInterrupted(progressAgent);

		final CompositeText error = loader.getError();
		if (error != null)
		{
			// markRemovable lets process see this error as removable and delete the state's cached
			// files before rethrowing.
			throw new AppException(error).markRemovable();
		}
		return stream;
	}

	public static final <CallerType extends Cancellable, Output, Wrapped extends TaskAction.TaskCallback<? super CallerType, ? super FilterInputStream, ? extends Output> & IntArrayProvider> StreamTask<CallerType, Output> wrap(Wrapped callback, StreamTaskState state)
	{
		// The same object is passed as both callback and interceptor, which is why Wrapped must
		// implement both types.
		return new StreamTask<>(callback, callback, state);
	}

	private StreamTaskState state;

	private StreamTask(final TaskAction.TaskCallback<? super CallerType, ? super FilterInputStream, ? extends Output> callback, IntArrayProvider interceptor, StreamTaskState state)
	{
		super(callback);
		state.interceptor = interceptor;
		this.state = state;
	}

	@Override
	protected final void release2()
	{
		final StreamTaskState state = this.state;
		this.state = null;
		if (state != null)
		{
			state.cancel();
		}
		super.release2();
	}

	@Override
	public final Output process(CallerType progressAgent, Object input) throws AppException
	{
		final StreamTaskState state = this.state;
		UndefinedObjectException.requireDefined(state);
		try
		{
			final Output output = super.process(progressAgent, input);
			// The field is cleared before cancel so that a later release2 finds null and does not
			// cancel the state a second time.
			this.state = null;
			state.cancel();
			return output;
		}
		catch (AppException e)
		{
			if (e.isRemovable(progressAgent))
			{
				// Cached files are deleted only for removable errors, such as those openStream
				// raises from a loader error; other AppExceptions leave them in place.
				state.deleteCachedFiles(true);
			}
			this.state = null;
			state.cancel();
			throw new AppException(e);
		}
	}

	@Override
	protected final FilterInputStream wrapInput(Cancellable progressAgent, @SuppressWarnings("unused") Object input) throws AppException
	{
		// The stage input is ignored because the stream always comes from the held state, opened
		// as required (isOptional false).
		return UndefinedObjectException.requireDefined(openStream(progressAgent, state, false));
	}

	@SuppressWarnings("DesignForExtension")
	public static final class StreamTaskState extends StreamLoader
	{
		private IntArrayProvider interceptor = null;

		public StreamTaskState(AppContextHolder contextHolder)
		{
			super(contextHolder, null);
		}

		@Override
		protected final boolean accepts(String mimeType2)
		{
			final IntArrayProvider interceptor = this.interceptor;
			// All three checks must pass, so once the interceptor is cleared every MIME type is
			// rejected.
			return ((interceptor != null) && StreamLoader.isAllowed(mimeType2, interceptor.getValues()) && super.accepts(mimeType2));
		}

		@Override
		protected final void onStreamReady(FilterInputStream stream)
		{
			// The interceptor is released once the stream exists, so the callback is no longer
			// referenced by the loader.
			interceptor = null;
			super.onStreamReady(stream);
		}

		@Override
		public final void interrupt()
		{
			interceptor = null;
			super.interrupt();
		}
	}
}
