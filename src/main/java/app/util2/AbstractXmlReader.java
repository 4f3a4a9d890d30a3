/*
 * Walks an XML pull parser and passes element starts, attributes and text to an ElementListener,
 * which reads the reader's current node name, depth, attribute and text during each callback. A
 * ReaderBuilder opens the raw parser, wraps it in a concrete reader and runs one walk, reporting
 * success when no parse error was recorded. The reader keeps a single mutable cursor (state,
 * depth, node name, attribute name) that advance updates event by event. After every element start
 * it inserts a synthetic attribute step, so attributes are offered before the parser moves on.
 * Attribute and text values are read from the parser lazily and cached until the reader resets
 * them, and a recorded error ends every walking loop.
 */
package app.util2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads XML through an {@link XmlPullParser} and hands nodes, attributes and text to listeners.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AbstractXmlReader<ThisType extends AbstractXmlReader, RawParser extends XmlPullParser, AttributeType extends AbstractXmlReader.ValueBase & AbstractXmlReader.IndexSetter> {
    // Receives every event the reader passes on; depth is the depth of the element being walked,
    // not of the event, and a false return counts as a rejection that is at most logged, never a
    // reason to stop the walk.
    public interface ElementListener<ParserType extends AbstractXmlReader> {
        boolean onElement(ParserType parser, int depth);
    }

    // Called before an element's events are delivered, and also together with finish when there
    // was nothing to deliver.
    protected interface Clearable {
        void clear();
    }

    // Called once an element's events are done, and also when nothing was processed or no parser
    // could be opened.
    protected interface Finishable {
        void finish();
    }

    // Lets the reader point the shared attribute value at a parser attribute index before each
    // attribute callback.
    protected interface IndexSetter {
        void setIndex(int index);
    }

    // Opens a raw parser, wraps it in a concrete reader and runs one walk; subclasses supply
    // opening, wrapping and cleanup.
    public static abstract class ReaderBuilder<ThisType extends ReaderBuilder<ThisType, RawParser, ParserType>, RawParser extends XmlPullParser, ParserType extends AbstractXmlReader<?, ?, ?>> {
        /**
         * Passed to processChildren as its mode argument; with the value 0 each element start is
         * handed to processCurrent.
         */
        private int startDepth = 0;
        /**
         * Bit flags for checks and logging; 15 sets bits 1, 2, 4 and 8, which turns checks off in
         * the reader constructor.
         */
        private int flags = 15;

        protected abstract ParserType createParser(RawParser parser, int flags);

        protected abstract RawParser openParser();

        protected abstract void onClose();

        /**
         * Returns the error the reader recorded or the exception thrown during the walk, or null
         * when the walk ended cleanly; thrown exceptions are logged and caught here, not rethrown.
         */
        private Exception runParse(RawParser raw, ElementListener<ParserType> listener) {
            final ParserType parser = createParser(raw, flags);
            Exception error = null;
            try {
                ((AbstractXmlReader) parser).processChildren(listener, startDepth);
                error = ((AbstractXmlReader) parser).pendingError();
            } catch (Exception e) {
                if (Logger.enabled) {
                    Logger.debug(AbstractXmlReader.class, "an error occurred!");
                }
                Logger.exception(AbstractXmlReader.class, e, true);
                error = e;
            }
            return error;
        }

        /**
         * Without a parser the listener still gets its clear and finish calls, so it ends in the
         * same state as after an empty document.
         */
        private void reportNullParser(ElementListener<ParserType> listener) {
            if (Logger.enabled) {
                Logger.error(AbstractXmlReader.class, "XmlPullParser is null!");
            }

            if (listener instanceof Clearable) {
                ((Clearable) listener).clear();
            }
            if (listener instanceof Finishable) {
                ((Finishable) listener).finish();
            }
        }

        /**
         * Returns true only when a parser was opened and the walk recorded no error; onClose runs
         * in every case so the builder can drop its per-run state.
         */
        @SuppressWarnings("UnusedReturnValue")
        public final boolean parse(ElementListener<ParserType> listener) {
            boolean result = false;
            final RawParser raw = openParser();
            if (raw == null) {
                try {
                    // Failures inside the listener's clear or finish are logged, not passed on, so
                    // onClose below still runs.
                    reportNullParser(listener);
                } catch (Exception e) {
                    Logger.exception(this, e, false);
                }
            } else if (runParse(raw, listener) == null) {
                result = true;
            }

            if (!result && Logger.enabled) {
                Logger.debug(AbstractXmlReader.class, "Close Input. Result: " + result);
            }
            onClose();
            return result;
        }

        /**
         * Returns this builder typed as the concrete subclass so calls can be chained.
         */
        @SuppressWarnings("unchecked")
        public final ThisType setFlags(int flags) {
            this.flags = flags;
            return (ThisType) this;
        }
    }

    public static abstract class ValueBase {
        protected ValueBase() {

        }

        protected abstract void reset();

        /**
         * Gives null instead of the text whenever StringUtils.nullIfEmpty treats the text as
         * empty.
         */
        public final String getTrimmedText() {
            return StringUtils.nullIfEmpty(toString());
        }
    }

    // A value read from the parser on demand; reset marks it stale for the next event.
    protected static abstract class LazyValue {
        protected abstract void reset();
    }

    // Delegates reset and toString to the wrapped lazy value, so the cache lives in one object
    // behind the public wrapper.
    public static abstract class CachedText<Inner extends LazyValue> extends ValueBase {
        private final Inner inner;

        protected CachedText(Inner inner) {
            this.inner = inner;
        }

        @Override
        protected final void reset() {
            inner.reset();
        }

        protected final Inner getInner() {
            return inner;
        }

        @Override
        public final String toString() {
            return inner.toString();
        }
    }

    // Caches the parser's text for the current TEXT event; a null text from the parser becomes the
    // empty string.
    private static final class ParserText extends LazyValue {
        private final XmlPullParser parser;
        private String cachedText = "";
        private boolean loaded = false;

        ParserText(XmlPullParser raw) {
            parser = raw;
        }

        @Override
        protected final void reset() {
            loaded = false;
        }

        @Override
        public final String toString() {
            // The parser is asked at most once per reset, so repeated toString calls during one
            // event cost a single parser call.
            if (!loaded) {
                final String text = parser.getText();
                cachedText = text == null ? "" : text;
                loaded = true;
            }

            return cachedText;
        }
    }

    public static final class TextValue extends CachedText<ParserText> {
        TextValue(ParserText text) {
            super(text);
        }
    }

    // Reads an attribute by index only when its text is asked for: setIndex arms a read and
    // toString consumes it.
    protected static final class AttributeValue<RawParser extends XmlPullParser> extends LazyValue implements IndexSetter {
        private final RawParser parser;
        private int index = -1;
        private String value = "";

        protected AttributeValue(RawParser raw) {
            parser = raw;
        }

        @Override
        protected final void reset() {
            index = -1;
        }

        @Override
        public final void setIndex(int i) {
            index = i;
        }

        @Override
        public final String toString() {
            // The index is cleared after the read, so later calls return the cached value; after
            // reset without a new setIndex, the last value read (initially empty) is returned.
            if (index >= 0) {
                value = parser.getAttributeValue(index);
                index = -1;
            }

            return value;
        }
    }

    // Reader position: peInit before the first event, peAttribute is the synthetic step after each
    // element start, and peUnhandled covers parser events not mapped to a state.
    private enum ParseState {
        peInit,
        peUnhandled,
        peDocStart,
        peAttribute,
        peNodeStart,
        peNodeEnd,
        peText,
        peEof,
    }

    private final RawParser parser;
    private final boolean checksEnabled;
    private final int flags;
    private final AttributeType attribute;
    private final boolean validate;
    private boolean hasError = false;
    private Exception error = null;
    private final List<String> nodeNames = new ArrayList<>();
    // Depth of the current element: -1 outside the root, 0 inside the root, raised by each start
    // tag and lowered by each end tag.
    private int depth = -1;
    // Always one less than depth, since both start from this offset and change together; it equals
    // the depth argument a listener gets with a direct child's start.
    private int elementDepth = -1 - 1;
    private String nodeName = "";
    private int nodeNameDepth = -1;
    // Name of the attribute being offered, set before each attribute callback.
    private String attrName = "";
    private TextValue text = null;
    private ParseState state = ParseState.peInit;
    private TextValue spareText = null;

    protected AbstractXmlReader(RawParser parser, int flags, AttributeType attr) {
        this.parser = parser;
        // Checks run only when logging is on and flags differ from 15; example: flags -3 clears
        // bit 2 and keeps bits 1, 4 and 8, so rejections are reported while attribute and
        // node-name logs stay off.
        checksEnabled = Logger.enabled && flags != 15;
        this.flags = flags;
        attribute = attr;
        // validate needs checks on and bit 1 or bit 2 clear; only then does processAttributes log
        // values or report rejections.
        validate = checksEnabled && (((flags & 2) == 0) || ((flags & 1) == 0));
    }

    // Null when no error was flagged, otherwise the recorded exception, or a generic parse
    // exception if the flag is set without one.
    private Exception pendingError() {
        return hasError ? error == null ? new XmlPullParserException("An unknown XML parse error occurred!") : error : null;
    }

    // Calls advance until it lands on a document start, an element start or an element end, or an
    // error is recorded; attribute and text steps are passed over.
    private ParseState advanceToElement() {
        ParseState result;
        do {
            result = advance();
        }
        while (result != ParseState.peDocStart &&
                result != ParseState.peNodeStart &&
                result != ParseState.peNodeEnd && !hasError);

        return result;
    }

    // Maps one pull-parser event to the reader state and keeps depth, elementDepth and the current
    // node name in step with the tags.
    private void handleEvent(int event) {
        final ParseState nextState;
        switch (event) {
            case XmlPullParser.START_DOCUMENT:
                depth = -1;
                elementDepth = -1 - 1;
                nextState = ParseState.peDocStart;
                break;

            case XmlPullParser.END_DOCUMENT:
                depth = -1;
                elementDepth = -1 - 1;
                nextState = ParseState.peEof;
                break;

            case XmlPullParser.START_TAG:
                ++depth;
                ++elementDepth;

                nextState = ParseState.peNodeStart;
                pushNodeName(parser.getName());
                break;

            case XmlPullParser.END_TAG:
                --depth;
                --elementDepth;
                nextState = ParseState.peNodeEnd;
                break;

            case XmlPullParser.TEXT:
                nextState = ParseState.peText;
                // The text cache exists only once getText has been called; resetting it here makes
                // the next toString read the new text.
                if (text != null) {
                    text.reset();
                }
                break;

            default:
                // unhandled events leave the attribute untouched
                state = ParseState.peUnhandled;
                return;
        }
        state = nextState;
        // Every handled event drops the attribute index, so an index is never read against a later
        // event.
        attribute.reset();
    }

    // True when anything other than whitespace remains; used to leave whitespace-only text out of
    // rejection reports.
    private static boolean isNotBlank(String text) {
        final String temp = text.replaceAll("\n", "").replaceAll("\\s", "");
        return !temp.isEmpty();
    }

    private static void reportRejected(Class<?> clazz, ParseState state, String value) {
        final String stateName = state.toString();
        final String className = ContextUtils.getClassName(clazz);
        Logger.warn(AbstractXmlReader.class, "listener-result is false: " + stateName + "; value: " + value + "; class: " + className);
    }

    // Moves one step: right after an element start it only switches to peAttribute without
    // touching the parser, so attributes come before the next parser event; at peEof it stays put.
    private ParseState advance() {
        if (state != ParseState.peEof) {
            if (state == ParseState.peNodeStart) {
                state = ParseState.peAttribute;
            } else {
                try {
                    // In peInit the parser's current event is taken, so the document start is not
                    // skipped by an initial next().
                    final int event = (state == ParseState.peInit) ? parser.getEventType() : parser.next();
                    handleEvent(event);
                } catch (XmlPullParserException | IOException e) {
                    onError(e);
                    handleEvent(XmlPullParser.END_DOCUMENT);
                }
            }
        }

        return state;
    }

    // Offers each attribute of the element just started, one callback per attribute, with attrName
    // set and the shared attribute value pointed at its index.
    private void processAttributes(int depth, ElementListener<ThisType> listener) {
        AttributeType attr;
        ParseState state;
        final int count = parser.getAttributeCount();
        for (int i = 0; i < count && depth <= this.depth && !hasError; i++) {
            state = this.state;
            // A listener that advanced the reader during a callback has left the attribute step,
            // and the remaining attributes are skipped.
            if (state != ParseState.peAttribute) {
                break;
            }

            attrName = parser.getAttributeName(i);
            attr = attribute;
            attr.setIndex(i);
            if (checksEnabled && validate) {
                if ((flags & 1) == 0) {
                    Logger.debug(this, "attr " + i + ": " + attrName + " = " + attr.toString());
                }
                // A false return is reported only when bit 2 is clear; either way the loop goes
                // on.
                if (!listener.onElement((ThisType) this, depth) && ((flags & 2) == 0)) {
                    reportRejected(listener.getClass(), state, attrName + ": " + attr);
                }
            } else {
                listener.onElement((ThisType) this, depth);
            }
        }

        // Drops the index after the last attribute so later reads do not hit this element's
        // attributes.
        attribute.reset();
    }

    // Walks to the end of the document and hands each element start met here to a handler picked
    // by mode: 1 moves on to the next element start or end and processes it only if it is a start,
    // 2 delivers the start itself through processElement, any other value goes through
    // processCurrent.
    private void processChildren(ElementListener<ThisType> listener, int mode) {
        final int startDepth = depth;
        boolean processedSome = false;
        ParseState event = advance();
        while (event != ParseState.peEof && startDepth <= depth && !hasError) {
            switch (event) {
                case peNodeStart:
                    if (mode == 1) {
                        if (advanceToElement() != ParseState.peNodeStart) {
                            break;
                        }
                        processCurrent(listener);
                    } else if (mode == 2) {
                        processElement(listener, elementDepth, event);
                    } else {
                        processCurrent(listener);
                    }
                    processedSome = true;
                    break;
            }
            event = advance();
        }

        // When no element start was handled, the listener still gets clear and finish so it ends
        // in an empty state.
        if (!processedSome) {
            if (listener instanceof Clearable) {
                ((Clearable) listener).clear();
            }
            if (listener instanceof Finishable) {
                ((Finishable) listener).finish();
            }
        }
    }

    // Delivers element starts, attributes and text until the reader leaves the element at the
    // given depth; example: called with 0 for the root, a nested start raises depth to 1, its end
    // lowers it to 0, and the root's end lowers it to -1, which ends the loop.
    private void processElement(ElementListener<ThisType> listener, int depth, ParseState event) {
        if (listener instanceof Clearable) {
            ((Clearable) listener).clear();
        }

        while (event != ParseState.peEof && depth <= this.depth && !hasError) {
            switch (event) {
                case peNodeStart:
                    // Without checks, or with bit 2 set, the listener's return value is ignored.
                    if (!checksEnabled || ((flags & 2) != 0)) {
                        listener.onElement((ThisType) this, depth);
                        break;
                    }

                    // The name is taken before the callback, because a listener that advances the
                    // reader changes nodeName.
                    final String name = nodeName;
                    if (!listener.onElement((ThisType) this, depth)) {
                        reportRejected(listener.getClass(), event, name);
                    }
                    break;

                case peAttribute:
                    processAttributes(depth, listener);
                    break;

                case peText:
                    if (!checksEnabled || ((flags & 2) != 0)) {
                        listener.onElement((ThisType) this, depth);
                        break;
                    }

                    final String context = nodeName;
                    if (!listener.onElement((ThisType) this, depth)) {
                        // Whitespace-only text is not reported, so indentation between tags does
                        // not fill the log.
                        final String text = getText().toString();
                        if (isNotBlank(text)) {
                            reportRejected(listener.getClass(), event, context + ": " + text);
                        }
                    }
                    break;

                default:
                    break;
            }

            event = advance();
        }

        if (listener instanceof Finishable) {
            ((Finishable) listener).finish();
        }
    }

    // Pads the name list with empty entries until index depth exists, then stores the current name
    // there.
    private void pushNodeName(String name) {
        while (nodeNames.size() <= depth) {
            nodeNames.add("");
        }

        nodeName = StringUtils.nullToEmpty(name);
        nodeNames.set(depth, nodeName);
        nodeNameDepth = depth;
        if (checksEnabled && ((flags & 8) == 0)) {
            Logger.debug(this, "nodeName " + depth + ": " + nodeName);
        }
    }

    public final AttributeType getAttribute() {
        return attribute;
    }

    // Created on first use and shared afterwards; the same object is reset on each TEXT event.
    public final TextValue getText() {
        if (text == null) {
            text = new TextValue(new ParserText(parser));
        }
        return text;
    }

    // True only for attributes of the element whose own depth is given; example: in processCurrent
    // on the root, isAttributeAt(0) matches the root's attributes, while a child's attributes
    // arrive with depth at 1 and do not match.
    public final boolean isAttributeAt(int depth) {
        return (state == ParseState.peAttribute) && (depth == this.depth);
    }

    public final boolean attributeNameIs(String name) {
        return attrName.equalsIgnoreCase(name);
    }

    // Compares against elementDepth, so it matches the depth argument passed with a direct child's
    // start; example: a child of the root arrives with depth 1 and elementDepth 0, and the
    // listener receives 0.
    public final boolean isElementAt(int depth) {
        return (state == ParseState.peNodeStart) && depth == elementDepth;
    }

    // Case-insensitive, like attributeNameIs.
    public final boolean nodeNameIs(String name) {
        return nodeName.equalsIgnoreCase(name);
    }

    public final void processCurrent(ElementListener<ThisType> listener) {
        // the depth is taken before advancing
        final int mode = depth;
        // When called at an element start, advancing turns the state into peAttribute, so
        // processElement begins with this element's attributes and ends at its end tag.
        final ParseState event = advance();
        processElement(listener, mode, event);
    }

    // A listener can call this as well; the flag ends every walking loop and makes
    // ReaderBuilder.parse return false.
    public final void onError(Exception e) {
        if (Logger.enabled) {
            Logger.debug(this, "an error occurred!");
        }
        Logger.exception(this, e, true);
        hasError = true;
        error = e;
    }
}
