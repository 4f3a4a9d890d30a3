package app.common;

import app.model.text.CompositeText;

/**
 * Provides the message of a failure, or null.
 */
public interface MessageProvider {
	CompositeText getMessageBuilder();
}
