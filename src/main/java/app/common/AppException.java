package app.common;

import app.model.text.CompositeText;
import app.task2.Interruptible;

/**
 * Checked failure of a task, carrying the message that is shown to the user.
 */
public class AppException extends Exception implements MessageProvider {
	private final CompositeText message;
	private boolean removable = false;

	public AppException(String message) {
		super(message);
		this.message = new CompositeText().appendString(message);
	}

	public AppException(CompositeText message) {
		super();
		this.message = message;
	}

	/**
	 * An AppException as cause passes on its message and its removable mark.
	 */
	public AppException(Throwable cause) {
		super(cause);
		if (cause instanceof AppException) {
			this.message = ((AppException) cause).message;
			this.removable = ((AppException) cause).removable;
		} else {
			this.message = buildMessage(null, cause);
		}
	}

	/**
	 * Marks the failure as one whose cached data must be removed.
	 */
	public final AppException markRemovable() {
		removable = true;
		return this;
	}

	/**
	 * True when marked removable and the caller was not cancelled, since a cancelled run says
	 * nothing about the cached data.
	 */
	public final boolean isRemovable(Interruptible caller) {
		return removable && !caller.isInterrupted();
	}

	@Override
	public final CompositeText getMessageBuilder() {
		return message;
	}

	/**
	 * The message of the failure: that of an AppException, else its text.
	 */
	public static final CompositeText buildMessage(Object source, Throwable thrown) {
		if (thrown instanceof AppException) {
			return ((AppException) thrown).message;
		}
		return new CompositeText().appendString(thrown.toString());
	}
}
