/*
 * Parses a font-family XML resource into one of two results: a family served by a font provider,
 * built from the authority, package and query attributes, or a family listing the files named by
 * its nested font tags. parse moves the pull parser to the first start tag and hands it to
 * readFamily, which reads the family attributes in readFamilyBody. That method either skips the
 * children and decodes the certificate arrays through readArrayResource, or reads each font child
 * with readFont. skipTag steps over unwanted subtrees, and each TypedArray is recycled once its
 * values have been read.
 */
package dravivo;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import androidx.core.provider.FontRequest;

import styles.FontFamilyAttrs;

/**
 * A helper class for parsing the font-family xmls.
 */
public class DraviVoParser {

    /**
     * Reports the value type of an entry; TypedArray.getType exists only from API 21, so older
     * versions copy the entry into a TypedValue and read its type field instead.
     */
    private static int getValueType(TypedArray array, int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            return array.getType(index);
        }
        TypedValue typedValue = new TypedValue();
        array.getValue(index, typedValue);
        return typedValue.type;
    }

    public static FontEntry parse(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // Advances past prolog events such as the declaration, comments and whitespace; the loop
        // stops on the first start tag or at the end of the document, whichever comes first.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        // Reaching the end without any element means there is no family to read, so a parse
        // exception is raised instead of returning null.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return readFamily(parser, resources);
    }


    /**
     * List is empty if no resource is given or the array has no entries.
     */
    public static List<List<byte[]>> readArrayResource(Resources resources, int resId) {
        // Zero is what readFamilyBody passes when the certificate attribute is absent, so no typed
        // array is obtained.
        if (resId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(resId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // Only the first entry decides the layout. If it is a reference, the array is a list
            // of string-array references, one signature set per entry; otherwise the resource
            // itself is one string array and yields exactly one set. For example, an array of two
            // references produces two lists, while an array of three Base64 strings produces one
            // list of three byte arrays.
            if (getValueType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int id = typedArray.getResourceId(i, 0);
                    // Entries that do not resolve to a resource id read as 0 and are skipped, so
                    // the result can be shorter than the typed array.
                    if (id != 0) {
                        result.add(decodeSignatures(resources.getStringArray(id)));
                    }
                }
            } else {
                result.add(decodeSignatures(resources.getStringArray(resId)));
            }
            return result;
        } finally {
            // Recycled in finally so the array is released on every path, including the early
            // empty return and exceptions from decoding.
            typedArray.recycle();
        }
    }

    private static FontEntry readFamily(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        // require throws unless the parser sits on a start tag named font-family, so a root
        // element with any other name fails here with an exception.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamilyBody(parser, resources);
        }
        skipTag(parser);
        return null;
    }

    /**
     * Read contents of font-family tag from xml.
     */
    private static FontEntry readFamilyBody(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        // Attributes are read from the current start tag, so this must happen before the parser
        // advances into the children.
        TypedArray attrs = resources.obtainAttributes(Xml.asAttributeSet(parser),
                FontFamilyAttrs.FAMILY);
        String providerAuthority = attrs.getString(FontFamilyAttrs.PROVIDER_AUTHORITY);
        String providerPackage = attrs.getString(FontFamilyAttrs.PROVIDER_PACKAGE);
        String query = attrs.getString(FontFamilyAttrs.PROVIDER_QUERY);
        int certsId = attrs.getResourceId(FontFamilyAttrs.PROVIDER_CERTS, 0);
        // Fetch strategy defaults to 1 and timeout to 500 when the tag omits them.
        int strategy = attrs.getInteger(FontFamilyAttrs.FETCH_STRATEGY, 1);
        int timeoutMs = attrs.getInteger(FontFamilyAttrs.FETCH_TIMEOUT, 500);
        String variationSettings = attrs.getString(FontFamilyAttrs.FAMILY_VARIATION_SETTINGS);
        attrs.recycle();
        // A family is served by a provider only when authority, package and query are all present;
        // if any one is missing, the tag is read as a list of local font children instead.
        if (providerAuthority != null && providerPackage != null && query != null) {
            // Child elements of a provider family are ignored, but they still have to be consumed
            // so the parser ends on the family's end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                skipTag(parser);
            }
            List<List<byte[]>> signatureSet = readArrayResource(resources, certsId);
            return new ResourceFamily(new FontRequest(providerAuthority, providerPackage, query,
                    signatureSet), strategy, timeoutMs, variationSettings);
        }
        List<FontFile> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and other non-element events between children are passed over; only start tags
            // are dispatched.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("font")) {
                fonts.add(readFont(parser, resources));
            } else {
                skipTag(parser);
            }
        }
        if (fonts.isEmpty()) {
            // Empty font families are not allowed. A family must have at least one font which is in
            // the either XML or the content provider.
            return null;
        }
        return new FontFamilyFiles(fonts.toArray(new FontFile[fonts.size()]));
    }

    /**
     * Read attributes of font tag.
     */
    private static FontFile readFont(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        TypedArray attrs = resources.obtainAttributes(Xml.asAttributeSet(parser),
                FontFamilyAttrs.FONT);
        // each attribute falls back to its alternative when it has no value
        int weightAttr = attrs.hasValue(FontFamilyAttrs.FONT_WEIGHT)
                ? FontFamilyAttrs.FONT_WEIGHT : FontFamilyAttrs.FONT_WEIGHT_FALLBACK;
        // Weight defaults to 400 when neither the primary nor the fallback attribute has a value.
        int weight = attrs.getInt(weightAttr, 400);
        int italicAttr = attrs.hasValue(FontFamilyAttrs.FONT_STYLE)
                ? FontFamilyAttrs.FONT_STYLE : FontFamilyAttrs.FONT_STYLE_FALLBACK;
        // Only the integer 1 marks italic; a missing style reads as 0, and any other value counts
        // as upright.
        boolean isItalic = 1 == attrs.getInt(italicAttr, 0);
        int ttcIndexAttr = attrs.hasValue(FontFamilyAttrs.TTC_INDEX)
                ? FontFamilyAttrs.TTC_INDEX : FontFamilyAttrs.TTC_INDEX_FALLBACK;
        int toReturnAttr = attrs.hasValue(FontFamilyAttrs.VARIATION_SETTINGS)
                ? FontFamilyAttrs.VARIATION_SETTINGS : FontFamilyAttrs.VARIATION_SETTINGS_FALLBACK;
        String variationSettings = attrs.getString(toReturnAttr);
        int ttcIndex = attrs.getInt(ttcIndexAttr, 0);
        int resourceAttr = attrs.hasValue(FontFamilyAttrs.FONT_FILE)
                ? FontFamilyAttrs.FONT_FILE : FontFamilyAttrs.FONT_FILE_FALLBACK;
        // The same attribute is read twice: as a resource id, which is 0 when the value is not a
        // reference, and as a string.
        int resourceId = attrs.getResourceId(resourceAttr, 0);
        String filename = attrs.getString(resourceAttr);
        attrs.recycle();
        // Consumes any nested elements so the parser finishes on this font tag's end tag, leaving
        // readFamilyBody's loop ready for the next sibling.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipTag(parser);
        }
        return new FontFile(filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Skip the current tag
     */
    private static void skipTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Expects the parser to be on a start tag and consumes events up to its matching end tag
        // by counting nesting depth. For <a><b/></a> entered at a, the start of b raises depth to
        // 2, its end drops it to 1, and the end of a drops it to 0 and stops.
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            switch(type) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                default:
                    break;
            }
        }
    }

    private static List<byte[]> decodeSignatures(String[] signatures) {
        List<byte[]> decoded = new ArrayList<>();
        for (String signature: signatures) {
            // A malformed Base64 string makes decode throw IllegalArgumentException, which
            // propagates out of readArrayResource.
            decoded.add(Base64.decode(signature, Base64.DEFAULT));
        }
        return decoded;
    }
    
    /**
     * Common result type of parse; callers tell the two forms apart by checking for ResourceFamily
     * or FontFamilyFiles.
     */
    public interface FontEntry {}

    /**
     * Result for a family served by a provider: the font request plus the numeric settings and
     * family-level variation settings passed by readFamilyBody.
     */
    public static final class ResourceFamily implements FontEntry {
        private final FontRequest family;
        private final int ttcIndex;
        private final int weight;
        private final String variationSettings;

        public ResourceFamily(
                FontRequest request,
                int ttcIndex,
                int weight,
                String variationSettings
        ) {
            family = request;
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.variationSettings = variationSettings;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public FontRequest getFamily() {
            return family;
        }

        public String getVariationSettings() {
            return variationSettings;
        }

        public int getWeight() {
            return weight;
        }
    }

    /**
     * Result for a family defined by local font children; the array holds at least one entry
     * because readFamilyBody returns null instead of an empty list.
     */
    public static final class FontFamilyFiles implements FontEntry {
        private final FontFile[] fonts;

        public FontFamilyFiles(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return fonts;
        }
    }

    /**
     * Per-font attributes read by readFont; resourceId is 0 when the font attribute was not a
     * resource reference.
     */
    public static final class FontFile {
        private String fileName;
        private boolean italic;
        private final String name;
        private int resourceId;
        private int ttcIndex;
        private int weight;

        public FontFile(String name, int weight, boolean isItalic, String fileName, int ttcIndex,
                        int resourceId) {
            this.name = name;
            this.weight = weight;
            italic = isItalic;
            this.fileName = fileName;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getName() {
            return name;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public String getFileName() {
            return fileName;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }
    }
}
