/*
 * Adapts an Android XmlPullParser to AbstractXmlReader. ParserSourceBuilder resolves a parser from
 * whichever source it holds and hands it to the private constructor through createParser. The
 * constructor pairs the parser with a ParserCursor, which wraps that same parser in an
 * AttributeValue.
 */
package app.util2;

import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;

public final class XmlParserWrapper
        extends AbstractXmlReader<XmlParserWrapper, XmlPullParser, XmlParserWrapper.ParserCursor> {
    private XmlParserWrapper(final XmlPullParser parser, final int flags) {
        super(parser, flags, new ParserCursor(parser));
    }

    public static final class ParserCursor extends AbstractXmlReader.CachedText<AbstractXmlReader.AttributeValue<XmlPullParser>>
            implements AbstractXmlReader.IndexSetter {
        ParserCursor(final XmlPullParser parser) {
            super(new AbstractXmlReader.AttributeValue<XmlPullParser>(parser));
        }

        /**
         * Forwards the index to the wrapped AttributeValue, so that cursor moves reach the
         * attribute accessor that shares the parser.
         */
        @Override
        public final void setIndex(final int index) {
            getInner().setIndex(index);
        }
    }

    public static final class ParserSourceBuilder extends AbstractXmlReader.ReaderBuilder<ParserSourceBuilder, XmlPullParser, XmlParserWrapper> {
        private XmlPullParser parser = null;
        private InputStream stream = null;
        private Reader reader = null;

        /**
         * Clears the parser before closing the streams. Once all three fields are null, openParser
         * falls through to XmlUtil.openParser with a null stream, which returns null.
         */
        @Override
        protected final void onClose() {
            parser = null;
            StreamUtils.closeQuietly(stream);
            StreamUtils.closeQuietly(reader);
            stream = null;
            reader = null;
        }

        /**
         * Precedence is a ready parser first, then the reader, then the stream. A stream set
         * alongside a reader is ignored here but is still closed by onClose.
         */
        @Override
        protected final XmlPullParser openParser() {
            return parser != null ? parser : reader != null ? XmlUtil.openParser(reader) : XmlUtil.openParser(stream);
        }

        public final ParserSourceBuilder setStream(final InputStream stream) {
            this.stream = stream;
            return this;
        }

        @Override
        protected final XmlParserWrapper createParser(final XmlPullParser parser, final int flags) {
            return new XmlParserWrapper(parser, flags);
        }
    }
}
