package app.common;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Writes its content below a node of a document.
 */
public interface XmlNodeWriter {
	/**
	 * A store with nothing of its own to write leaves the node empty.
	 */
	default void write(Document doc, Node node) {
	}
}
