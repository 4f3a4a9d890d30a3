/*
 * Runs the pull-parser walk over a compiled XML resource and exposes attribute values that are
 * either literal text or references to other resources. A builder opens the resource by id, wraps
 * its parser in this reader with a ResourceAttribute, and clears the id after each run.
 * ResourceAttribute resolves an attribute once per index and converts a reference, according to
 * its resource type, into text or a boolean.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.res.XmlResourceParser;

import app.util.MathUtils;
import app.util.StringUtils;

/**
 * Reads XML resources.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class ResourceXmlReader extends AbstractXmlReader<ResourceXmlReader, XmlResourceParser, ResourceXmlReader.ResourceAttribute> {
    public interface ResourceElementListener extends ElementListener<ResourceXmlReader> {

    }

    public static final class ResourceReaderBuilder extends ReaderBuilder<ResourceReaderBuilder, XmlResourceParser, ResourceXmlReader> {
        private final AppContextHolder res;
        private XmlResourceParser parser = null;
        private int resId = 0;

        public ResourceReaderBuilder(AppContextHolder resources) {
            res = resources;
        }

        @Override
        protected void onClose() {
            parser = null;
            resId = 0;
        }

        @Override
        protected ResourceXmlReader createParser(XmlResourceParser parser, int flags) {
            return new ResourceXmlReader(parser, flags, new ResourceAttribute(res, parser));
        }

        @Override
        protected XmlResourceParser openParser() {
            if (parser != null) {
                return parser;
            } else if (resId != 0) {
                return ContextUtils.getXml(res.getAppContext(), resId);
            }

            return null;
        }

        public ResourceReaderBuilder withResId(int resId) {
            this.resId = resId;
            return this;
        }
    }

    public static final class ResourceAttribute extends ValueBase implements IndexSetter {
        private final AppContextHolder resources;
        private final XmlResourceParser parser;
        private int index = -1;
        private String stringValue = "";
        private int resId = 0;
        private int resType = 0;

        ResourceAttribute(AppContextHolder resources, XmlResourceParser parser) {
            this.resources = resources;
            this.parser = parser;
        }

        /**
         * Reads the attribute at most once per setIndex: a resource value of 0 marks a literal,
         * stored as text with type 1, otherwise the resource type is looked up for the id.
         */
        private void resolveValue() {
            if (index >= 0) {
                resId = parser.getAttributeResourceValue(index, 0);
                if (resId == 0) {
                    resType = 1;
                    stringValue = parser.getAttributeValue(index);
                } else {
                    resType = ContextUtils.getResourceType(resources.getAppContext(), resId);
                }

                index = -1;
            }
        }

        @Override
        protected void reset() {
            index = -1;
        }

        /**
         * Literal text is parsed with false as default; for references, type 10 parses the text
         * from getStringAt, type 7 is true only when getValueAt returns 1, type 2 uses
         * isGrantedAt, and any other type logs and gives false.
         */
        @SuppressLint("SwitchIntDef")
        public boolean toBoolean() {
            resolveValue();
            if (resId == 0) {
                return StringUtils.parseBooleanOr(stringValue, false);
            } else {
                switch (resType) {
                    case 10:
                        return StringUtils.parseBooleanTrue(resources.getStringAt(resId));

                    case 7:
                        return resources.getValueAt(resId, 0) == 1;

                    case 2:
                        return resources.isGrantedAt(resId);

                    default: {
                        if (Logger.enabled) {
                            Logger.info(this, "invalid resource type for toBoolean: " + resType);
                        }
                        return false;
                    }
                }
            }
        }

        @Override
        public void setIndex(int i) {
            index = i;
        }

        /**
         * Same type dispatch as toBoolean: type 7 formats the value as a number, type 2 formats
         * the isGrantedAt result, and any other type gives "@" followed by the id.
         */
        @SuppressLint("SwitchIntDef")
        @Override
        public String toString() {
            resolveValue();
            if (resId == 0) {
                return stringValue;
            } else {
                switch (resType) {
                    case 10:
                        return resources.getStringAt(resId);

                    case 7:
                        return MathUtils.intToString(resources.getValueAt(resId, 0));

                    case 2:
                        return MathUtils.formatBoolean(resources.isGrantedAt(resId), false);

                    default:
                        return "@" + MathUtils.intToString(resId);
                }
            }
        }
    }

    private ResourceXmlReader(XmlResourceParser parser, int flags, ResourceAttribute attribute) {
        super(parser, flags, attribute);
    }

    // Flags -3 clear only bit 2, so with logging on a false listener return is reported while
    // attribute and node-name logs stay off; returns true when the resource opened and was walked
    // without error.
    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    public static boolean parseResource(AppContextHolder res, int resId, ResourceElementListener listener) {
        final ResourceReaderBuilder builder = new ResourceReaderBuilder(res)
                .withResId(resId)
                .setFlags(-3);
        return builder.parse(listener);
    }
}
