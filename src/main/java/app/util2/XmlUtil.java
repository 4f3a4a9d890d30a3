/*
 * Static helpers for Android XML work built on DOM and XmlPullParser. One group reads attributes
 * and child text as strings, booleans, ints, longs or doubles, with defaults. Another parses
 * resources, files and strings into Documents, and serialises nodes through a Transformer to
 * streams, writers, byte arrays and strings. Further helpers add attributes and elements, open
 * pull parsers, and create a new document with its root wrapped in DocumentHolder. Failures while
 * parsing, transforming or opening parsers are logged and returned as null or false instead of
 * thrown.
 */
package app.util2;

import android.content.Context;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.util.StringUtils;

public final class XmlUtil {
    private static final String TAG = "u0";

    public static final boolean getBoolean(final Node node, final String key) {
        return getBoolean(node, key, false);
    }

    /**
     * The default is turned into text ("true" or "false"), so a missing attribute goes through the
     * same parseBooleanTrue call as a present one. For example, defVal true with no attribute
     * parses "true".
     */
    public static final boolean getBoolean(final Node node, final String key, final boolean defVal) {
        return StringUtils.parseBooleanTrue(getAttr(node, key, "" + defVal));
    }

    public static final double getDouble(final Node node, final String key) {
        return getDouble(node, key, 0);
    }

    /**
     * A missing attribute parses the default's text. For example, the default 0 becomes "0.0"
     * before parsing.
     */
    public static final double getDouble(final Node node, final String key, final double defVal) {
        return StringUtils.parseDouble(getAttr(node, key, "" + defVal));
    }

    public static final int getInt(final Node node, final String key) {
        return getInt(node, key, 0);
    }

    /**
     * defVal is passed both as the fallback text and as parseIntOr's second argument.
     */
    public static final int getInt(final Node node, final String key, final int defVal) {
        return StringUtils.parseIntOr(getAttr(node, key, "" + defVal), defVal);
    }

    public static final String getAttr(final Node node, final String key) {
        return getAttr(node, key, null);
    }

    /**
     * Returns defVal when node is null, key is null or empty, or no attribute has that name. An
     * attribute that is present but empty returns "", not defVal.
     */
    public static final String getAttr(final Node node, final String key, final String defVal) {
        String result = defVal;

        if (node != null && key != null && key.length() > 0) {
            final Node attr = node.getAttributes().getNamedItem(key);

            if (attr != null) {
                result = attr.getTextContent();
            }
        }

        return result;
    }

    public static final double getTextDouble(final Node node, final double defVal) {
        return StringUtils.parseDouble(getText(node, "" + defVal));
    }

    /**
     * getChild takes the first direct child whose name matches case-insensitively. With no such
     * child, getText receives null and the default's text is parsed.
     */
    public static final double getChildDouble(final Node parent, final String key, final double defVal) {
        return getTextDouble(getChild(parent, key), defVal);
    }

    public static final int getTextInt(final Node node, final int defVal) {
        return StringUtils.parseIntOrZero(getText(node, "" + defVal));
    }

    public static final int getChildInt(final Node parent, final String key, final int defVal) {
        return getTextInt(getChild(parent, key), defVal);
    }

    /**
     * A null node yields defVal. Otherwise getTextContent is returned, which for an element joins
     * the text of all its descendants.
     */
    public static final String getText(final Node node, final String defVal) {
        String result = defVal;

        if (node != null) {
            result = node.getTextContent();
        }

        return result;
    }

    public static final String getChildText(final Node parent, final String key, final String defVal) {
        return getText(getChild(parent, key), defVal);
    }

    /**
     * The stream is handed to parse2, which closes it. If the opener returns null, the result is
     * null.
     */
    public static final Document parseResource(final Context context, final int resourceId) {
        final InputStream is = FileUtils.openRawResource(context, resourceId);
        return parse2(is);
    }

    public static final Document parseFile(final File file) {
        final InputStream is = FileUtils.openFile(file);

        return parse2(is);
    }

    /**
     * Builds a fresh DocumentBuilder on every call. A configuration error is logged with its
     * exception. Any other Throwable, including malformed XML and read errors, is logged only as a
     * message. In every case the caller gets null instead of an exception.
     */
    public static final Document parse2(final InputStream is) {
        Document result = null;

        if (is != null) {
            try {
                final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                result = builder.parse(is);
            }
            catch (final ParserConfigurationException e) {
                Logger.log(TAG, e);
            }
            catch (final Throwable t) {
                Logger.log(TAG, "Request failed: " + t.toString());
            }

            // Placed after the catches, so the stream is closed on success and after every caught
            // failure. Callers must not read it again.
            StreamUtils.closeQuietly(is);
        }

        return result;
    }

    public static final Document parseString(final String str) {
        // Null or blank text returns null without building a parser.
        return StringUtils.hasText(str) ? parse2(StringUtils.toStream(str)) : null;
    }

    /**
     * DOM throws when child is not a child of parent. That exception is caught and logged, and
     * false is returned.
     */
    public static final boolean removeChild(final Node parent, final Node child) {
        if (parent == null || child == null) {
            return false;
        }

        try {
            parent.removeChild(child);
            return true;
        }
        catch (final Exception e) {
            Logger.log(TAG, e, true);
        }

        return false;
    }

    /**
     * Writes the XML without indentation and without a declaration. Returns false when either
     * argument is null or the file cannot be opened for writing. The stream is closed in the
     * finally block whether or not the write succeeded.
     */
    public static final boolean saveFile(final Document document, final File file) {
        boolean result = false;

        if (document != null && file != null) {
            FileOutputStream os = null;

            try {
                if (file.exists()) {
                    file.delete();
                }

                // The result of mkdirs is not checked. If the directory still cannot be used, the
                // FileOutputStream constructor throws FileNotFoundException and the method returns
                // false.
                new File(file.getParent()).mkdirs();
                os = new FileOutputStream(file);
                result = writeTo(document, os, false, false);
            }
            catch (final FileNotFoundException e) {
                e.printStackTrace();
            }
            finally {
                StreamUtils.closeQuietly(os);
            }
        }

        return result;
    }

    public static final boolean writeTo(final Node node, final OutputStream os, final boolean indent, final boolean header) {
        return transform(node, new StreamResult(os), indent, header);
    }

    /**
     * With header true, the declaration is written with utf-8 encoding and version 1.0. With
     * header false it is omitted entirely. Factory setup errors are TransformerExceptions too, so
     * they also end up in the catch and return false.
     */
    public static final boolean transform(final Node node, final StreamResult result, final boolean indent, final boolean header) {
        final DOMSource source = new DOMSource(node);
        boolean status = true;

        try {
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();

            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, header ? "no" : "yes");

            if (header) {
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
            }

            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");

            transformer.transform(source, result);
        }
        catch (final TransformerException e) {
            Logger.log(XmlUtil.class, e, true);
            status = false;
        }

        return status;
    }

    public static final void setText(final Node node, final String str) {
        if (node != null) {
            // A null str becomes "", so the text is cleared rather than rejected. On an element,
            // setTextContent replaces all of its children with one text node.
            node.setTextContent(StringUtils.nullToEmpty(str));
        }
    }

    /**
     * Uses the transformer's default output properties, so declaration and indentation are not
     * controlled here as they are in transform. Returns null if the transform fails.
     */
    public static final byte[] toBytes(final Node node) {
        byte[] bytes = null;

        try {
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            final DOMSource source = new DOMSource(node);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();

            transformer.transform(source, new StreamResult(baos));

            bytes = baos.toByteArray();
        }
        catch (final TransformerException e) {
            Logger.log(TAG, e);
        }

        return bytes;
    }

    public static final String toXmlString(final Node node, final boolean pretty) {
        return toXmlString(node, pretty, false);
    }

    /**
     * Returns null for a null node or a failed write, so partially written output is never
     * returned.
     */
    public static final String toXmlString(final Node node, final boolean pretty, final boolean header) {
        String xml = null;

        if (node != null) {
            final StringWriter sw = new StringWriter();

            if (writeNode(sw, node, pretty, header)) {
                xml = sw.toString();
            }
        }

        return xml;
    }

    public static final boolean setAttr(final Document document, final Node parent, final String key, final double value) {
        return setAttr(document, parent, key, value, false);
    }

    public static final boolean writeNode(final Writer writer, final Node node, final boolean pretty, final boolean header) {
        return node != null && transform(node, new StreamResult(writer), pretty, header);
    }

    /**
     * Zero counts as unset. Without force, setAttr(doc, el, "w", 0.0) writes nothing and returns
     * false. With force it writes "0.0".
     */
    public static final boolean setAttr(final Document document, final Node parent, final String key, final double value, final boolean force) {
        return value == 0 && !force ? false : setAttr(document, parent, key, "" + value);
    }

    public static final boolean setAttr(final Document document, final Node parent, final String key, final int value) {
        return setAttr(document, parent, key, value, false);
    }

    /**
     * Same zero rule as the double overload. A forced 0 is written as "0".
     */
    public static final boolean setAttr(final Document document, final Node parent, final String key, final int value, final boolean force) {
        return value == 0 && !force ? false : setAttr(document, parent, key, "" + value);
    }

    public static final boolean setAttr(final Document document, final Node parent, final String key, final long value) {
        return setAttr(document, parent, key, value, false);
    }

    public static final boolean setAttr(final Document document, final Node parent, final String key, final long value, final boolean force) {
        return value == 0 && !force ? false : setAttr(document, parent, key, "" + value);
    }

    public static final boolean setAttr(final Document document, final Node parent, final String key, final String value) {
        return setAttr(document, parent, key, value, false);
    }

    /**
     * A null or empty value is written as "" only when force is set. A null parent targets the
     * document element, so the document must already have a root. A non-null parent is cast to
     * Element. setAttributeNode replaces any existing attribute with the same name.
     */
    public static final boolean setAttr(final Document document, final Node parent, final String key, final String value, final boolean force) {
        boolean status = false;

        if (document == null || key == null || (StringUtils.isEmpty(value) && !force)) {
            // no-op
        }
        else {
            final Attr attr = document.createAttribute(key);

            attr.setNodeValue(value == null ? "" : value);

            if (parent != null) {
                ((Element) parent).setAttributeNode(attr);
            }
            else {
                document.getDocumentElement().setAttributeNode(attr);
            }

            status = true;
        }

        return status;
    }

    public static final boolean setAttr(final Document document, final Node parent, final String key, final boolean value) {
        return setAttr(document, parent, key, value, false);
    }

    /**
     * false is treated like zero: it is skipped unless forced. Otherwise the value is written as
     * "true" or "false".
     */
    public static final boolean setAttr(final Document document, final Node parent, final String key, final boolean value, final boolean force) {
        return !value && !force ? false : setAttr(document, parent, key, "" + value);
    }

    /**
     * A null parent appends the new element to the document itself, making it the root. DOM allows
     * only one element child on a Document, so a second null-parent call on the same document
     * throws.
     */
    public static final Node appendElement(final Document document, final Node parent, final String tag) {
        Node result = null;

        if (document == null || tag == null) {
            // no-op
        }
        else {
            result = document.createElement(tag);

            if (parent != null) {
                parent.appendChild(result);
            }
            else {
                document.appendChild(result);
            }
        }

        return result;
    }

    public static final XmlPullParser openParser(final InputStream is) {
        return openParser(is, null);
    }

    /**
     * A null encoding leaves encoding detection to the parser. Both a null stream and a setInput
     * failure return null, so callers cannot tell the two cases apart.
     */
    public static final XmlPullParser openParser(final InputStream is, final String encoding) {
        if (is == null) {
            return null;
        }

        XmlPullParser parser = null;

        parser = Xml.newPullParser();

        try {
            parser.setInput(is, encoding);
        }
        catch (final XmlPullParserException e) {
            Logger.log(XmlUtil.class, e, true);
            parser = null;
        }

        return parser;
    }

    /**
     * Takes no encoding because a Reader already supplies characters.
     */
    public static final XmlPullParser openParser(final Reader reader) {
        if (reader == null) {
            return null;
        }

        XmlPullParser parser = null;

        parser = Xml.newPullParser();

        try {
            parser.setInput(reader);
        }
        catch (final XmlPullParserException e) {
            Logger.log(XmlUtil.class, e, true);
            parser = null;
        }

        return parser;
    }

    public static final DocumentHolder newBuilder() {
        return newBuilder("xml");
    }

    /**
     * If the builder cannot be created, document stays null, and appendElement then returns null
     * for it. The holder then carries two nulls instead of an exception being thrown.
     */
    public static final DocumentHolder newBuilder(final String tag) {
        Document document = null;

        try {
            final DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            document = db.newDocument();
        }
        catch (final ParserConfigurationException e) {
            Logger.log(XmlUtil.class, e, true);
            document = null;
        }

        final Node root = appendElement(document, null, tag);

        return new DocumentHolder(document, root);
    }

    /**
     * Replaces "&amp;" last so escapes nested in text stay single-decoded: "&amp;lt;" becomes
     * "&lt;", not "<". Moving it first would decode that input twice. Null or blank input yields
     * "", never null.
     */
    public static final String unescapeXml(final String str) {
        return StringUtils.hasText(str)
                ? StringUtils.replaceLiteralNullSafe(
                        StringUtils.replaceLiteralNullSafe(
                                StringUtils.replaceLiteralNullSafe(
                                        StringUtils.replaceLiteralNullSafe(str, "&gt;", ">"),
                                        "&lt;",
                                        "<"),
                                "&quot;",
                                "\""),
                        "&amp;",
                        "&")
                : "";
    }

    /**
     * Built on getAttr2, passing the default as text so that a missing attribute parses the
     * default itself.
     */
    public static final double getAttrDouble(final Node node, final String key, final double defVal) {
        return StringUtils.parseDouble(getAttr2(node, key, "" + defVal));
    }

    public static final int getAttrInt(final Node node, final String key, final int defVal) {
        return StringUtils.parseIntOrZero(getAttr2(node, key, "" + defVal));
    }

    public static final long getAttrLong(final Node node, final String key, final long defVal) {
        return StringUtils.parseLongOrZero(getAttr2(node, key, "" + defVal));
    }

    public static final String getAttr2(final Node node, final String key) {
        return getAttr2(node, key, null);
    }

    /**
     * Same lookup and fallback rules as getAttr.
     */
    public static final String getAttr2(final Node node, final String key, final String defVal) {
        String result = defVal;

        if (node != null && key != null && key.length() > 0) {
            final Node attr = node.getAttributes().getNamedItem(key);

            if (attr != null) {
                result = attr.getTextContent();
            }
        }

        return result;
    }

    public static final List<Node> getChildren(final Node parent, final String key) {
        return collectChildren(parent, key, true);
    }

    /**
     * Scans only direct children and compares names case-insensitively. With all false, only the
     * first match is kept, though the loop still visits every child. For example, children <Item>,
     * <item>, <x> with key "item" give two nodes for all, and only <Item> otherwise. A null or
     * empty key returns an empty list, never null.
     */
    private static final List<Node> collectChildren(final Node parent, final String key, final boolean all) {
        final List<Node> result = new ArrayList<>();

        if (parent != null && key != null && key.length() > 0) {
            final NodeList children = parent.getChildNodes();

            for (int i = 0; i < children.getLength(); ++i) {
                final Node child = children.item(i);

                if (child.getNodeName().equalsIgnoreCase(key)) {
                    if (all || result.size() < 1) {
                        result.add(child);
                    }
                }
            }
        }

        return result;
    }

    public static final Node getChild(final Node parent, final String key) {
        final List<Node> list = collectChildren(parent, key, false);
        // Returns null when no direct child matches.
        return list.size() > 0 ? list.get(0) : null;
    }

    public static final Node getRootNode(final Document document) {
        // Returns the document's first child node. That is the root element only when no comment,
        // processing instruction or doctype comes before it.
        return document != null ? document.getFirstChild() : null;
    }

    /**
     * Pairs a document with the root element that newBuilder created for it. The constructor is
     * private, so only newBuilder creates holders, and both values are null when document creation
     * failed.
     */
    public static final class DocumentHolder {
        private final Document document;
        private final Node node;

        private DocumentHolder(final Document document, final Node node) {
            this.document = document;
            this.node = node;
        }

        public final Document getDocument() {
            return document;
        }

        public final Node getNode() {
            return node;
        }
    }
}
