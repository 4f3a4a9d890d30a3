/*
 * Writes an XML document as nested elements with escaped attribute values. startDocument opens a
 * root element, content objects write through startElement, attribute and endElement, and
 * writeFooter closes every element still open. A stack of OpenElement entries indexed by depth
 * records each open element's name, whether its start tag has already been closed with '>', and
 * how many children it has; this chooses between a self-closing '/>' and a full end tag. Attribute
 * values go through an escaping writer that turns quotes, angle brackets, ampersands and
 * apostrophes into entities.
 */
package app.util2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

/**
 * XML-Writer
 */
@SuppressWarnings({"SameParameterValue", "UnusedReturnValue", "WeakerAccess", "unused"})
public final class XmlWriter extends DocumentWriter<XmlWriter, XmlWriter.XmlContent> {
    public static final class DocumentHelper {
        static void touch(XmlWriter writer, DocumentHelper ignored) {
        }
    }

    // One open element: closed tells whether its start tag already got '>', and childCount decides
    // whether its end tag goes on a new line when indenting.
    private static final class OpenElement {
        private String name;
        private boolean closed = false;
        private int childCount = 0;

        OpenElement(String nodeName) {
            name = nodeName;
        }

        /**
         * Entries are reset and reused instead of removed, so the stack keeps its largest size.
         */
        void reuse(String nodeName) {
            name = nodeName;
            closed = false;
            childCount = 0;
        }
    }

    public interface XmlNode {
    }

    // Writes text to the wrapped writer, sending each char that needsEscape flags through
    // escapeChar; subclasses decide which chars and what replaces them.
    private static abstract class TextEscapingWriter extends WriterBuffer {
        TextEscapingWriter(Object owner, Writer out) {
            super(owner, out);
        }

        @Override
        public TextEscapingWriter appendInt(int i) throws IOException {
            return (TextEscapingWriter) super.appendInt(i);
        }

        @Override
        public TextEscapingWriter append(CharSequence s) throws IOException {
            return (TextEscapingWriter) super.append(s);
        }

        /**
         * A char flagged by needsEscape but not handled by an override fails with an IOException
         * instead of being written raw.
         */
        protected void escapeChar(char c, char[] buffer, int start, int end) throws IOException {
            throw new IOException("char is not escaped: " + c);
        }

        protected abstract boolean needsEscape(char c, char[] buffer, int start, int end);

        /**
         * Ends a value: flush, then whatever closing text finishValue writes.
         */
        final void flushAll() throws IOException {
            flush();
            finishValue(writer);
        }

        abstract void finishValue(Writer out) throws IOException;

        @Override
        public void write(char[] buffer, int offset, int count) throws IOException {
            // Writes each run of chars that need no escaping in one call, takes the position
            // writeRange returns as the start of the next run, writes the replacement for each
            // escaped char in between, and writes the final run after the loop.
            if (count > 0) {
                int left = offset;
                final int max = count + offset;
                char c;
                for (; offset < max; ++offset) {
                    c = buffer[offset];
                    if (needsEscape(c, buffer, offset, max)) {
                        left = LevelWriter.writeRange(writer, buffer, left, offset);
                        escapeChar(c, buffer, offset, max);
                    }
                }

                LevelWriter.writeRange(writer, buffer, left, offset);
            }
        }
    }

    // Writes one attribute as a space, the name, =" , the escaped value and a closing quote; the
    // name is held until the first write or an explicit flush.
    private static final class AttributeWriter extends EscapingWriter {
        private static final char[] SPACE = {' '};
        private static final char[] EQUALS_QUOTE = {'=', '"'};
        private static final char[] QUOTE = {'"'};

        private String pendingName = null;

        AttributeWriter(Object owner, Writer out) {
            super(owner, out);
        }

        private void flushName() throws IOException {
            if (pendingName != null) {
                writer.write(SPACE);
                writer.write(pendingName);
                writer.write(EQUALS_QUOTE);
                pendingName = null;
            }
        }

        @Override
        final void finishValue(Writer out) throws IOException {
            if (pendingName == null) {
                out.write(QUOTE);
            }
        }

        final TextEscapingWriter setName(String name, boolean flush) throws IOException {
            pendingName = name;
            if (flush) {
                flushName();
            }

            return this;
        }

        /**
         * Empty writes do not emit the name, so it appears only with value text or an explicit
         * flush.
         */
        @Override
        public void write(char[] buffer, int offset, int count) throws IOException {
            if (count > 0) {
                flushName();
                super.write(buffer, offset, count);
            }
        }
    }

    // Replaces the five XML special characters by entities; example: x&y is written as x&amp;y.
    private static abstract class EscapingWriter extends TextEscapingWriter {
        EscapingWriter(Object owner, Writer out) {
            super(owner, out);
        }

        @Override
        protected boolean needsEscape(char c, char[] buffer, int start, int end) {
            return (c == '"') ||
                    (c == '<') ||
                    (c == '>') ||
                    (c == '&') ||
                    (c == '\'');
        }

        @Override
        protected void escapeChar(char c, char[] buffer, int start, int end) throws IOException {
            final Writer out = writer;

            switch (c) {
                case '"':
                    out.write("&quot;");
                    break;
                case '<':
                    out.write("&lt;");
                    break;
                case '>':
                    out.write("&gt;");
                    break;
                case '&':
                    out.write("&amp;");
                    break;
                case '\'':
                    out.write("&apos;");
                    break;
                default:
                    super.escapeChar(c, buffer, start, end);
                    break;
            }
        }
    }

    public interface XmlContent {
        void write2(XmlWriter writer) throws IOException;
    }

    private String rootName = "xml";
    private boolean indent = false;
    private boolean xmlDeclared = false;
    // Grows to the deepest nesting seen; only entries 0 to depth are open.
    private final List<OpenElement> stack = new ArrayList<>();
    // -1 before the root and after the footer; currentElement must not be called then.
    private int depth = -1;
    private AttributeWriter attrWriter = null;
    private XmlNode nodeWriter = null;

    private void writeChar(char c) throws IOException {
        writeRaw("" + c);
    }

    // Appends to the inherited output buffer, the same target the attribute writer writes into.
    private void writeRaw(CharSequence s) throws IOException {
        buffer.append(s);
    }

    // Creates the attribute writer once, on first use, writing into the same buffer as the tags,
    // then hands it the next attribute name.
    private TextEscapingWriter beginAttribute(String name, boolean flush) throws IOException {
        if (attrWriter == null) {
            attrWriter = new AttributeWriter(this, buffer);
        }

        return attrWriter.setName(name, flush);
    }

    private void resetDepth() {
        depth = -1;
    }

    // Writes '>' once for the current element, when its first child starts; before the root
    // nothing is written.
    private void closeStartTag() throws IOException {
        if (depth >= 0) {
            final OpenElement element = currentElement();
            if (!element.closed) {
                element.closed = true;
                writeChar('>');
            }
        }
    }

    // Needs depth 0 or more; at -1 the list access throws.
    private OpenElement currentElement() {
        return stack.get(depth);
    }

    // Closes every element still open, innermost first, then clears the attribute writer and
    // resets the depth.
    @Override
    protected void writeFooter() throws IOException {
        while (depth >= 0) {
            endElement();
        }

        WriterBuffer.clearWriter(attrWriter);
        WriterBuffer.clearWriter(null);
        WriterBuffer.clearWriter(null);
        resetDepth();
    }

    // Call this right after startElement and before any child, while the start tag is still open.
    // Example: attribute("id", "a<b") writes id="a&lt;b" after a space.
    public XmlWriter attribute(String name, CharSequence value) throws IOException {
        return attributeIf(name, value, true);
    }

    // A null value writes name="" when allowNull is true and nothing otherwise; with allowNull
    // false a non-null value is written only when StringUtils.hasText accepts it.
    public XmlWriter attributeIf(String name, CharSequence value, boolean allowNull) throws IOException {
        if (value == null) {
            if (allowNull) {
                beginAttribute(name, true).flushAll();
            }
        } else if (allowNull || StringUtils.hasText(value)) {
            beginAttribute(name, true).append(value).flushAll();
        }

        return this;
    }

    // Closes the parent's start tag first, so attributes of the parent can no longer follow;
    // example: startElement("a"), startElement("b"), endElement(), endElement() writes
    // <a><b/></a>.
    public XmlWriter startElement(String name) throws IOException {
        closeStartTag();
        if (indent && depth >= 0) {
            writeChar('\n');
            writeRaw(StringUtils.repeatChar('\t', depth + 1));
        }

        // The parent's child count later decides whether its end tag goes on its own indented
        // line.
        if (depth >= 0) {
            ++currentElement().childCount;
        }
        writeRaw("<" + name);
        ++depth;
        // Reuses an entry left by an earlier sibling at this depth instead of allocating a new
        // one.
        if (stack.size() <= depth) {
            stack.add(new OpenElement(name));
        } else {
            currentElement().reuse(name);
        }

        return this;
    }

    // Needs an open element; one that never had a child, and so never got '>', self-closes with
    // '/>', otherwise it gets a full end tag, placed on its own indented line when indenting and
    // it had children.
    public XmlWriter endElement() throws IOException {
        final OpenElement element = currentElement();
        final String closeTag;
        if (element.closed) {
            if (indent && element.childCount > 0) {
                writeChar('\n');
                if (depth > 0) {
                    writeRaw(StringUtils.repeatChar('\t', depth));
                }
            }

            closeTag = "</" + element.name + ">";
        } else {
            closeTag = "/>";
        }

        writeRaw(closeTag);
        // Clears the entry so the next sibling at this depth can reuse it.
        element.reuse("");
        --depth;

        return this;
    }

    // Points the attribute writer at the output and opens the root element named by rootName,
    // which is xml by default.
    @Override
    protected XmlWriter startDocument(BufferedWriter out) throws IOException {
        WriterBuffer.setWriter(attrWriter, out);
        WriterBuffer.setWriter(null, out);
        WriterBuffer.setWriter(null, out);

        DocumentHelper.touch(this, null);

        return startElement(rootName);
    }

    // Hands this writer to the content, which writes its part of the document through the element
    // and attribute methods above.
    @Override
    protected void writeContent(XmlContent content) throws IOException {
        content.write2(this);
    }
}
