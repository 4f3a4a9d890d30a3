package download;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.w3c.dom.Document;

import app.model.text.CompositeText;
import app.util.Cancellable;
import app.util2.AppContextHolder;
import app.util2.Logger;
import app.util2.StreamDecoder;
import app.util2.XmlUtil;

import http.form.UrlEncodedForm;

/**
 * HTTP layer of the loaders: a GET of the url, or a POST of the form, with content checks, gzip
 * detection, error state and listener callbacks.
 */
public abstract class BaseDownloader<Id> extends Cancellable {

	private static final int TIMEOUT_MILLIS = 30000;

	private final Context context;
	private final boolean useCaches;
	private AppContextHolder contextHolder = null;
	private String url = null;
	private boolean post = false;
	private UrlEncodedForm form = null;
	private Cancellable parent = null;
	private ProgressListener<Id> listener = null;
	private volatile HttpURLConnection connection = null;
	private long contentLength = -1;
	private boolean contentEncoded = false;
	private volatile boolean running = false;
	private volatile boolean finished = false;
	private Object result = null;
	private CompositeText error = null;

	protected BaseDownloader(Context context, boolean useCaches) {
		this.context = context;
		this.useCaches = useCaches;
	}

	public final Context getContext() {
		return context;
	}

	public final void setContextHolder(AppContextHolder contextHolder) {
		this.contextHolder = contextHolder;
	}

	private AppContextHolder getContextHolder() {
		if (contextHolder == null) contextHolder = new AppContextHolder(context);
		return contextHolder;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setPost(boolean post) {
		this.post = post;
	}

	public final void setForm(UrlEncodedForm form) {
		this.form = form;
	}

	/**
	 * The job whose cancel callback reaches this loader; the callback is removed from it again.
	 */
	public final void setParent(Cancellable parent) {
		this.parent = parent;
	}

	/**
	 * A listener that also implements FailureListener gets the failures too.
	 */
	public final void registerListener(ProgressListener<Id> listener) {
		this.listener = listener;
	}

	@Override
	public void removeCancelCallback(CancelCallback callback) {
		final Cancellable parent = this.parent;
		if (parent != null) parent.removeCancelCallback(callback);
		super.removeCancelCallback(callback);
	}

	/**
	 * Content type check of the response; true accepts every type.
	 */
	protected boolean accepts(String contentType) {
		return true;
	}

	/**
	 * File name check of the response (last segment of the url path); true accepts every name.
	 */
	protected boolean isAcceptedName(String fileName) {
		return true;
	}

	/**
	 * Connects, sends the form and checks the response.
	 * @param keepEncoded true: gzip content is returned as it came, false: it is decoded
	 * @return the body, or null with getError() set
	 */
	protected final InputStream openStream(boolean keepEncoded) {
		if (isInterrupted()) return null;
		running = true;
		HttpURLConnection c = null;
		try {
			String address = url;
			if (form != null && !post) {
				final StringBuilder query = new StringBuilder(url);
				form.appendTo(getContextHolder(), query);
				address = query.toString();
			}
			if (Logger.enabled) Logger.debug(this, (post ? "POST " : "GET ") + address);
			c = (HttpURLConnection) new URL(address).openConnection();
			connection = c;
			c.setConnectTimeout(TIMEOUT_MILLIS);
			c.setReadTimeout(TIMEOUT_MILLIS);
			c.setUseCaches(useCaches);
			if (post) {
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				if (form != null) {
					c.setRequestProperty("Content-Type", form.getContentType(getContextHolder()));
					final OutputStream os = c.getOutputStream();
					form.writeTo(getContextHolder(), os);
					os.close();
				}
			}
			final int status = c.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " " + c.getResponseMessage() + ": " + address);
			}
			contentLength = c.getContentLengthLong();
			contentEncoded = "gzip".equalsIgnoreCase(c.getContentEncoding());
			final String contentType = c.getContentType();
			final String path = c.getURL().getPath();
			if (!accepts(contentType) || !isAcceptedName(path.substring(path.lastIndexOf('/') + 1))) {
				throw new IOException("Content not accepted: " + contentType + ", " + path);
			}
			final InputStream in = c.getInputStream();
			return keepEncoded || !contentEncoded ? in : StreamDecoder.decode(in);
		}
		catch (IOException e) {
			if (c != null) c.disconnect();
			running = false;
			if (!isInterrupted()) {
				setError(e);
				reportError(e, "IO-Exception");
			}
			return null;
		}
	}

	protected final Document loadDocument() {
		return XmlUtil.parse2(openStream(false));
	}

	/**
	 * Content length of the response, -1 if unknown.
	 */
	public final long getContentLength() {
		return contentLength;
	}

	/**
	 * True if the response came with Content-Encoding gzip.
	 */
	public final boolean isContentEncoded() {
		return contentEncoded;
	}

	/**
	 * The whole response was read: the listener gets the final progress.
	 */
	protected final void notifyDownloaded() {
		finish();
		final ProgressListener<Id> listener = this.listener;
		if (listener != null) {
			try {
				listener.onProgress(this, contentLength, contentLength);
			}
			catch (Exception e) {
				Logger.error(this, e);
			}
		}
	}

	public final boolean isRunning() {
		return running;
	}

	/**
	 * Started as a thread but not yet connected.
	 */
	public final boolean isQueued() {
		return isAlive() && !running && !finished;
	}

	protected final void finish() {
		running = false;
		finished = true;
		final HttpURLConnection c = connection;
		connection = null;
		if (c != null) c.disconnect();
	}

	/**
	 * Interrupts the loader, which closes its connection.
	 */
	public final void cancel() {
		interrupt();
		listener = null;
	}

	@Override
	public void interrupt() {
		super.interrupt();
		finish();
	}

	/**
	 * Called when the loader finds itself interrupted before it started.
	 */
	protected final void onInterrupted() throws InterruptedException {
		throw new InterruptedException("Interrupted");
	}

	protected final void setResult(Object result) {
		this.result = result;
	}

	public final CompositeText getError() {
		return error;
	}

	protected final void setError(Exception e) {
		setErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
	}

	protected final void setErrorMessage(String message) {
		error = new CompositeText().appendString(message);
	}

	protected final boolean isErrorReportingEnabled() {
		return listener instanceof FailureListener;
	}

	/**
	 * Logs the failure and passes it to a listener that is a FailureListener.
	 */
	@SuppressWarnings("unchecked")
	protected final void reportError(Exception e, String tag) {
		Logger.warn(this, tag + ": " + e);
		final ProgressListener<Id> listener = this.listener;
		if (listener instanceof FailureListener) {
			try {
				((FailureListener<Id>) listener).onFailure(this, e, url);
			}
			catch (Exception ex) {
				Logger.error(this, ex);
			}
		}
	}
}
