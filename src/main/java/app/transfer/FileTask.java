/*
 * Runs a FileDownloader as a pipeline stage and forwards its progress to an optional listener. The
 * constructor takes the downloader and clears its listener; compute checks that the downloader is
 * still held and passes it to the subclass's execute. IntegerFileTask's execute calls fetchFile,
 * which starts the download, stops on interruption, turns a reported error into an AppException
 * and requires a defined file. release2 drops the listener, then detaches and cancels the
 * downloader, so any later compute fails the defined check.
 */
package app.transfer;

import app.common.AppException;
import app.model.text.CompositeText;
import app.pipeline.ValueStage;
import app.progress.ProgressListener;
import app.task2.Interruptible;
import app.ui.base.UndefinedObjectException;
import app.util.Cancellable;

import download.BaseDownloader;
import download.FileDownloader;

import java.io.File;

public abstract class FileTask<CallerType extends Cancellable, ResultType, IdentifierType> extends ValueStage<CallerType, ResultType>
																							implements download.ProgressListener<IdentifierType>
{
	private ProgressListener<? super FileTask<CallerType, ResultType, ? super IdentifierType>> listener = null;
	private FileDownloader<IdentifierType> request;

	protected FileTask(FileDownloader<IdentifierType> request)
	{
		this.request = request;
		request.setListener(null);
	}

	private static final File fetchFile(final Cancellable progressAgent, FileDownloader<?> request)
	{
		final File file = request.startWith(progressAgent);
		// Interruption is checked before the error, so a cancelled run leaves by the interrupt
		// path rather than being reported as a download failure.
		Interruptible.Checks.throwIfInterrupted(progressAgent);

		CompositeText error = request.getError();
		if (error != null)
		{
			// sneakyThrow lets the AppException leave fetchFile, which declares no checked
			// exceptions.
			throw Interruptible.Checks.sneakyThrow(new AppException(error));
		}
		UndefinedObjectException.requireDefined(file);
		return file;
	}

	/**
	 * The file callbacks do nothing because fetchFile takes the file from the return value of
	 * startWith.
	 */
	@Override
	public final void onFileReady(BaseDownloader<IdentifierType> downloader, File file)
	{
	}

	@Override
	public final void onFileSaved(BaseDownloader<IdentifierType> downloader, File file)
	{
	}

	@Override
	public final void onProgress(BaseDownloader<IdentifierType> downloader, long progress, long limit)
	{
		final ProgressListener<? super FileTask<CallerType, ResultType, ? super IdentifierType>> listener;
		// The listener is read once into a local, so a release2 that clears the field between the
		// check and the call cannot cause a NullPointerException.
		if ((downloader != null) && ((listener = this.listener) != null))
		{
			listener.onProgress(this, progress, limit);
		}
	}

	@Override
	protected final void release2()
	{
		listener = null;
		// The field is cleared before cancelling, so compute can no longer reach a downloader that
		// is being torn down.
		final FileDownloader<IdentifierType> request = this.request;
		this.request = null;
		if (request != null)
		{
			request.cancel();
			request.setListener(null);
		}
		super.release2();
	}

	abstract ResultType execute(CallerType progressAgent, FileDownloader<IdentifierType> request);

	protected final ResultType compute(CallerType progressAgent)
	{
		final FileDownloader<IdentifierType> request = this.request;
		UndefinedObjectException.requireDefined(request);
		return execute(progressAgent, request);
	}

	public static final class IntegerFileTask<CallerType extends Cancellable> extends FileTask<CallerType, File, Integer>
	{
		public IntegerFileTask(final FileDownloader<Integer> downloader)
		{
			super(downloader);
		}

		@Override
		final File execute(final CallerType progressAgent, final FileDownloader<Integer> request)
		{
			return fetchFile(progressAgent, request);
		}
	}
}
