package app.common;

import org.w3c.dom.Node;

/**
 * Visits a node of a parsed XML document.
 */
public interface XmlNodeVisitor {
	void visit(Node node) throws Exception;
}
