/*
 * Static text helpers for an Android app: lenient parsing of booleans and numbers, locale-aware
 * number formatting, null-tolerant comparison, search, split, join and replace, URL and URI
 * coding, string-resource lookup, and writers that encode text with an optional byte order mark.
 * Many public methods are thin wrappers that fill in a default and forward to one worker, e.g.
 * every format method ends in formatDecimal and the int and long parsers fall back to the float
 * and double parsers. Many helpers answer null, an empty value or a caller default on null input;
 * those without a null check, such as replaceLiteral, trimLeft, ensureSuffixPlain and parseQuery,
 * need non-null arguments.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import app.common.ContextProvider;
import app.common.StreamWriter;
import app.common.WriterConsumer;
import app.util2.ContextUtils;
import app.util2.FluentWriter;
import app.util2.Logger;
import app.util2.StreamUtils;

public final class StringUtils {

	/**
	 * Each charset constant is looked up once at class load through charsetForName, so it is null
	 * if that lookup failed; getCharset and toStream pass such a null on, and openWriter and
	 * newWriter then fall back to the platform default charset.
	 */
	public static final Charset UTF8 = charsetForName("UTF-8");

	public static final Charset UTF16BE = charsetForName("UTF-16BE");
	public static final Charset UTF16LE = charsetForName("UTF-16LE");

	public static final Charset ASCII = charsetForName("ASCII");

	public static final Charset ISO_8859_1 = charsetForName("ISO-8859-1");

	public static final Charset US_ASCII = charsetForName("US-ASCII");

	private static final char[] HEX_UPPER_DIGITS = "0123456789ABCDEF".toCharArray();
	private static final char[] HEX_LOWER_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Returns null instead of throwing for an unknown or illegal name, after logging the
	 * exception.
	 */
	public static final Charset charsetForName(String name) {
		try {
			return Charset.forName(name);
		} catch (Exception e) {
			Logger.error(StringUtils.class, e, true);
			return null;
		}
	}

	public static final boolean parseBooleanTrue(String value) {
		return parseBooleanOr(value, false);
	}

	/**
	 * Only the trimmed words true, yes, y and 1 (any case) give true; every other non-empty text,
	 * including whitespace only, gives false, so defaultValue applies just to null or "". Example:
	 * " Yes " gives true, "no" and "  " give false, and null with a default of true gives true.
	 */
	public static final boolean parseBooleanOr(String value, boolean defaultValue) {
		if (hasText(value)) {
			String trimmed = value.trim();
			return trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("yes") || trimmed.equalsIgnoreCase("y")
					|| trimmed.equalsIgnoreCase("1");
		}
		return defaultValue;
	}

	/**
	 * formatInt, formatLong, formatDouble and formatFloatDigits all turn grouping on and forward
	 * through the Grouped variants to formatDecimal.
	 */
	public static final String formatInt(int value) {
		return formatIntGrouped(value, true);
	}

	public static final String formatLong(long value) {
		return formatLongGrouped(value, true);
	}

	public static final String formatDouble(double value, int fractionDigits) {
		return formatDoubleGrouped(value, fractionDigits, true);
	}

    public static final String formatFloatDigits(float value, int fractionDigits) {
        return formatFloatGrouped(value, fractionDigits, true);
    }

    public static final String formatFloat(float value, int fractionDigits, boolean withLeadingZero, boolean showGroupingSeparator) {
        return formatDecimal(value, fractionDigits, withLeadingZero, showGroupingSeparator);
    }

    public static final float parseFloat(String value) {
        return parseFloatOr(value, 0);
    }

    /**
     * Accepts a comma as decimal separator by turning every ',' into '.' before parsing, e.g.
     * "3,5" gives 3.5; "1,234.5" becomes "1.234.5", fails, is retried through parseDoubleOr, which
     * also fails and logs, and so yields defaultValue.
     */
    public static final float parseFloatOr(String value, float defaultValue) {
        if (hasText(value)) {
            try {
                value = replaceLiteral(value, ",", ".");
                return Float.parseFloat(value.trim());
            } catch (NumberFormatException e) {
                return (float) parseDoubleOr(value, defaultValue);
            }
        }
        return defaultValue;
    }

    public static final double parseDouble(String value) {
        return parseDoubleOr(value, 0);
    }

    /**
     * Same comma-to-dot rewrite as parseFloatOr; a failed parse is logged as a warning and yields
     * defaultValue, so a caller cannot tell a parsed value equal to the default from a failure.
     */
    public static final double parseDoubleOr(String value, double defaultValue) {
        if (hasText(value)) {
            try {
                value = replaceLiteral(value, ",", ".");
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                Logger.warning(StringUtils.class, e);
            }
        }
        return defaultValue;
    }

    public static final int parseIntOrZero(String value) {
		return parseIntOr(value, 0);
	}

	/**
	 * Tries a plain integer first, then parseFloatOr and rounds, so "2.6" and "2,6" give 3 and
	 * "-2.5" gives -2, since Math.round rounds halves up. Text beyond the int range such as
	 * "12345678901" parses as a float and Math.round clamps it to Integer.MAX_VALUE; text failing
	 * both parses ends as defaultValue rounded through float.
	 */
	public static final int parseIntOr(String value, int defaultValue) {
		if (hasText(value)) {
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return Math.round(parseFloatOr(value, defaultValue));
			}
		}
		return defaultValue;
	}

	public static final long parseLongOrZero(String value) {
		return parseLongOr(value, 0);
	}

	/**
	 * Same two-stage parse as parseIntOr, but the fallback goes through parseDoubleOr and
	 * Math.round(double), which returns a long; e.g. "7.5" gives 8.
	 */
	public static final long parseLongOr(String value, long defaultValue) {
		if (hasText(value)) {
			try {
				return Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				return Math.round(parseDoubleOr(value, defaultValue));
			}
		}
		return defaultValue;
	}

	public static final String formatDoubleGrouped(double value, int fractionDigits, boolean withLeadingZero) {
		return formatDecimal(value, fractionDigits, withLeadingZero, true);
	}

	public static final String formatIntGrouped(int value, boolean showGroupingSeparator) {
		return formatDecimal(value, 0, true, showGroupingSeparator);
	}

	public static final String formatLongGrouped(long value, boolean showGroupingSeparator) {
		return formatDecimal(value, 0, true, showGroupingSeparator);
	}

	public static final String formatFloatGrouped(float value, int fractionDigits,
			boolean withLeadingZero) {
		return formatFloat(value, fractionDigits, withLeadingZero, true);
	}

	/**
	 * With fractionDigits above 0 and withLeadingZero, a DecimalFormat pattern such as "#0.000"
	 * for 3 always prints exactly that many decimals and at least one integer digit, after the
	 * value has passed through MathUtils.roundTo with the same digit count.
	 */
	public static final String formatDecimal(double value, int fractionDigits,
			boolean withLeadingZero, boolean showGroupingSeparator) {
        if (fractionDigits > 0 && withLeadingZero) {
            String pattern = "#0." + repeatChar('0', fractionDigits);
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            decimalFormat.setGroupingUsed(showGroupingSeparator);
            return decimalFormat.format(MathUtils.roundTo(value, fractionDigits));
        } else {
            // Otherwise the default-locale NumberFormat prints at most fractionDigits decimals and
            // drops trailing zeros, rounding half-even; e.g. 1234.5 with 2 digits and grouping
            // gives "1,234.5" in an English locale, and 2.5 with 0 digits gives "2".
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(fractionDigits);
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setGroupingUsed(showGroupingSeparator);
            return numberFormat.format(value);
        }
	}

	public static final Spanned fromHtmlOrNull(Context context, String html) {
		return html != null ? fromHtml(context, html) : null;
	}

	/**
	 * The HtmlHandler for the context serves as both the image getter and the tag handler of
	 * Html.fromHtml, so image sources and tags Html does not know are both resolved through it.
	 */
	public static final Spanned fromHtml(Context context, String html) {
		HtmlHandler handler = HtmlHandler.getInstance(context);
		return Html.fromHtml(html, handler, handler);
	}

	/**
	 * Pairs each supported encoding with its byte order mark and Charset; openWriter combines the
	 * two.
	 */
	public enum TextEncoding {
		ctUtf8(),
		ctUtf16BE(),
		ctUtf16LE(),
		ctUsAscii();

		private static final byte[] BOM_UTF8 = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
		private static final byte[] BOM_UTF16BE = new byte[] { (byte) 0xFE, (byte) 0xFF };
		private static final byte[] BOM_UTF16LE = new byte[] { (byte) 0xFF, (byte) 0xFE };

		/**
		 * Wraps the stream through StreamUtils.LevelOutputStream.wrap with bufferSize, then writes
		 * the BOM as raw bytes before the writer exists, so it precedes the encoded text;
		 * ctUsAscii has no BOM and writes nothing even with writeBOM set. OutputStreamWriter
		 * buffers its output, so the caller must flush or close the returned writer for text to
		 * reach the stream.
		 */
		public final Writer openWriter(OutputStream outputStream, int bufferSize, boolean writeBOM)
				throws IOException {
			OutputStream origStream = StreamUtils.LevelOutputStream.wrap(outputStream, bufferSize);
			if (writeBOM) {
				byte[] bom = getBom();
				if (bom != null) {
					origStream.write(bom);
				}
			}
			Charset charset = getCharset();
			Writer writer;
			// A null charset, from a failed lookup at class load, falls back to the platform
			// default encoding, which need not match a BOM already written.
			if (charset == null) {
				writer = new OutputStreamWriter(origStream);
			} else {
				writer = new OutputStreamWriter(origStream, charset);
			}
			return writer;
		}

		/**
		 * Adapts a WriterConsumer to StreamWriter: when the stream arrives it opens an encoded
		 * writer on it and hands that writer, with the stored data, to the consumer.
		 */
		public static final class EncodedWriterCallback<Data> extends EncodingOptions implements
                StreamWriter<OutputStream> {
			private final WriterConsumer<? super Writer, Data> consumer;
			private final Data data;

			public EncodedWriterCallback(TextEncoding encoding, boolean withBOM,
					WriterConsumer<? super Writer, Data> consumer, Data data) {
				super(encoding, withBOM);
				this.consumer = consumer;
				this.data = data;
			}

            @Override
			public final void write(OutputStream stream) throws IOException {
				// Buffer size 0 is passed to LevelOutputStream.wrap; the writer is neither flushed
				// nor closed here, so the consumer must flush it for its text to reach the stream.
				Writer openWriter = encoding.openWriter(stream, 0, withBom);
				consumer.consume(openWriter, data);
			}
		}

		/**
		 * Holds the encoding and BOM flag that EncodedWriterCallback reads in write.
		 */
		private static abstract class EncodingOptions {
			protected final TextEncoding encoding;
			protected final boolean withBom;

			protected EncodingOptions(TextEncoding encoding, boolean withBOM) {
				super();
				this.encoding = encoding;
				withBom = withBOM;
			}
		}

		/**
		 * Returns the shared static array itself, not a copy, so callers must not modify it; null
		 * for ctUsAscii.
		 */
		public final byte[] getBom() {
			byte[] result;
			switch (this) {
			case ctUtf8:
				result = BOM_UTF8;
				break;
			case ctUtf16BE:
				result = BOM_UTF16BE;
				break;
			case ctUtf16LE:
				result = BOM_UTF16LE;
				break;
			default:
				result = null;
			}
			return result;
		}

		public final Charset getCharset() {
			Charset result;
			switch (this) {
			case ctUtf8:
				result = UTF8;
				break;
			case ctUtf16BE:
				result = UTF16BE;
				break;
			case ctUtf16LE:
				result = UTF16LE;
				break;
			case ctUsAscii:
				result = US_ASCII;
				break;
			default:
				result = null;
			}
			return result;
		}
	}

	/**
	 * Writer whose writes and appends go straight into the given StringBuilder, so text is visible
	 * in the builder at once without flushing.
	 */
	public static final class StringBuilderWriter extends FluentWriter {
		private final StringBuilder builder;

		public StringBuilderWriter(StringBuilder builder) {
			super(builder);
			this.builder = builder;
		}

		@Override
		public final void flush() {
			// No internals
		}

		/**
		 * Nothing is released, so the writer and builder stay usable after close.
		 */
		@Override
		public final void close() {
			// No internals
		}

        /**
         * len is a count, while StringBuilder.append(CharSequence, int, int) takes start and end,
         * hence the end index off + len; e.g. write("hello", 1, 3) appends "ell". A len of 0 or
         * less appends nothing.
         */
        @Override
		public final void write(String str, int off, int len) {
			if (len > 0) {
				builder.append(str, off, off + len);
			}
		}

		/**
		 * StringBuilder.append(char[], int, int) already takes offset and length, so the arguments
		 * pass through unchanged.
		 */
		@Override
		public final void write(char[] cbuf, int off, int len) {
			builder.append(cbuf, off, len);
		}

        @Override
        public final void write(String str) {
            builder.append(str);
        }

        @Override
		public final FluentWriter appendInt(int num) {
			builder.append(num);
			return this;
		}

        @Override
		public final FluentWriter append(CharSequence csq) {
			builder.append(csq);
			return this;
		}

        /**
         * s and e are start and end indices, as in Writer.append, not offset and length.
         */
        @Override
		public final FluentWriter append(CharSequence csq, int s, int e) {
			builder.append(csq, s, e);
			return this;
		}

        @Override
		public final FluentWriter append(char c) {
			builder.append(c);
			return this;
		}
	}

	/**
	 * True for null or zero length only; whitespace-only text counts as non-empty.
	 */
	public static final boolean isEmpty(CharSequence text) {
		return TextUtils.isEmpty(text);
	}

    public static final boolean bothEmpty(CharSequence text1, CharSequence text2) {
        return isEmpty(text1) && isEmpty(text2);
    }

    public static final boolean hasText(CharSequence text) {
        return !isEmpty(text);
    }

	/**
	 * Null equals only null; e.g. (null, "") gives false.
	 */
	public static final boolean equalsNullable(String text1, String text2) {
		return (text1 != null && text1.equals(text2)) || (text1 == null && text2 == null);
	}

	public static final boolean equalsIgnoreCase(String text1, String text2) {
		return equalsIgnoreCaseOptional(text1, text2, false);
	}

	/**
	 * With nullToEmpty, null is read as "", so (null, "") matches; without it, null matches only
	 * null.
	 */
	public static final boolean equalsIgnoreCaseOptional(String text1, String text2, boolean nullToEmpty) {
		if (nullToEmpty) {
			text1 = nullToEmpty(text1);
			text2 = nullToEmpty(text2);
		}
		return (text1 != null && text1.equalsIgnoreCase(text2)) || (text1 == null && text2 == null);
	}

	public static final int lengthOrZero(String text) {
		return text != null ? text.length() : 0;
	}

	public static final boolean contains2(String text, String str) {
		return text != null && str != null && text.contains(str);
	}

	/**
	 * Both sides are lowercased with the English locale, so the match does not depend on the
	 * device language; null on either side gives false.
	 */
	public static final boolean containsIgnoreCase(String text, String str) {
		return text != null && str != null && lowerCaseOrEmpty(text).contains(lowerCaseOrEmpty(str));
	}

	public static final boolean containsChar(String text, char c) {
		return contains2(text, "" + c);
	}

	public static final boolean containsString(String[] array, String str) {
		return indexOfString(array, str) >= 0;
	}

    public static final boolean startsWithNonNull(String text, String str) {
        return text != null && str != null && text.startsWith(str);
    }

	/**
	 * Returns null both for null text and for an unsupported charset name, the latter after
	 * logging.
	 */
	public static final byte[] getBytesWithCharset(String text, String charset) {
		byte[] result;
		if (text != null) {
			try {
				result = text.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				Logger.error(StringUtils.class, e, true);
				result = null;
			}
		} else {
			result = null;
		}
		return result;
	}

    public static final String[] split2(String text, String regex) {
        return splitLimit(text, regex, 0);
    }

	/**
	 * Uses String.split, so regex metacharacters such as '.' or '|' must be escaped; limit 0 drops
	 * trailing empty strings, e.g. "a,b,," split on "," gives [a, b]. Null inputs and an invalid
	 * regex give null, the latter logged.
	 */
	public static final String[] splitLimit(String text, String regex, int limit) {
		String[] result;
		if (text != null && regex != null) {
			try {
				result = text.split(regex, limit);
			} catch (Exception e) {
				Logger.error(StringUtils.class, e, true);
				result = null;
			}
		} else {
			result = null;
		}
		return result;
	}

	public static final String lowerCaseOrEmpty(String str) {
		return str != null ? toLowerEnglish(str) : "";
	}

	public static final String upperCaseOrEmpty(String str) {
		return str != null ? toUpperEnglish(str) : "";
	}

	public static final <T extends CharSequence> T nullIfEmpty(T str) {
		return isEmpty(str) ? null : str;
	}

	public static final String fillChars(char ch, int count) {
		if (count <= 0) {
			return "";
		}
		char[] result = new char[count];
		Arrays.fill(result, ch);
		return new String(result);
	}

	/**
	 * Locale.ENGLISH keeps case mapping independent of the device locale; under a Turkish default,
	 * "I" would lowercase to a dotless i. Throws on null, unlike lowerCaseOrEmpty.
	 */
	public static final String toLowerEnglish(String str) {
		return str.toLowerCase(Locale.ENGLISH);
	}

	public static final String toUpperEnglish(String str) {
		return str.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Case-insensitive linear search returning the first matching index, or -1 when there is none
	 * or the list is null. With nullToEmpty false a null value matches only a null entry; with
	 * true it also matches an empty one.
	 */
	public static final int indexOfList(List<String> list, String value, boolean nullToEmpty) {
		int result = -1;
		if (list != null) {
			int count = list.size();
			boolean found = false;
			int i = 0;
			while (!found && i < count) {
				String s = list.get(i);
				if (equalsIgnoreCaseOptional(s, value, nullToEmpty)) {
					found = true;
				} else {
					i++;
				}
			}
			if (found) {
				result = i;
			}
		}
		return result;
	}

	/**
	 * Case-sensitive counterpart using equalsNullable, so a null value finds the first null
	 * element.
	 */
	public static final int indexOfString(String[] values, String value) {
		int result = -1;
		if (values != null) {
			int count = values.length;
			boolean found = false;
			int i = 0;
			while (!found && i < count) {
				if (equalsNullable(values[i], value)) {
					found = true;
				} else {
					i++;
				}
			}
			if (found) {
				result = i;
			}
		}
		return result;
	}

	public static final int indexOfStringIgnoreCase(String[] values, String value, boolean nullToEmpty) {
		int result = -1;
		if (values != null) {
			int count = values.length;
			boolean found = false;
			int i = 0;
			while (!found && i < count) {
				String s = values[i];
				if (equalsIgnoreCaseOptional(s, value, nullToEmpty)) {
					found = true;
				} else {
					i++;
				}
			}
			if (found) {
				result = i;
			}
		}
		return result;
	}

	/**
	 * Every join variant skips null and empty items, except joinCollectionKeepEmpty when
	 * includeEmpty is set.
	 */
	public static final String joinWithSeparator(String separator, String... parts) {
		return joinImpl(parts, separator, false, false);
	}

	public static final String join(String[] array, String separator) {
		return joinImpl(array, separator, false, false);
	}

	public static final String joinCollection(Collection<String> value, String separator) {
		return joinCollectionImpl(value, separator, false, false);
	}

	public static final String joinCollectionKeepEmpty(Collection<String> value, String separator,
			boolean includeEmpty) {
		return joinCollectionImpl(value, separator, false, includeEmpty);
	}

    /**
     * Applies regex and replacement pairs in order, each on the previous result, so earlier pairs
     * can create or remove matches for later ones. An odd count adds an iteration whose
     * replacement index lies past the end and is requested with null as default; replaceRegex
     * reads null as "", so that last pattern's matches are deleted. E.g. 3 entries give 3 / 2 + 3
     * % 2 = 2 iterations. Null or empty text is returned unchanged.
     */
    public static final String replaceAllPairs(String text, String... search_and_replace) {
        if(hasText(text)) {
            int count = ArrayUtils.length(search_and_replace);
            int iterations = (count / 2) + (count % 2);
            for(int iteration = 0; iteration < iterations; iteration++) {
                text = replaceRegex(text, ArrayUtils.getOrDefault(search_and_replace, iteration*2, null), ArrayUtils.getOrDefault(search_and_replace, (iteration*2)+1, null));
            }
        }
        return text;
    }

    /**
     * A null target becomes "", and replacing "" inserts the replacement between all characters,
     * e.g. "ab" with ("", "-") gives "-a-b-". Null text gives null.
     */
    public static final String replaceLiteralNullSafe(String text, String target, String replacement) {
		return text != null ? text.replace(nullToEmpty(target), nullToEmpty(replacement)) : null;
	}

    /**
     * String.replaceAll treats '$' and backslash in the replacement as special. A null regex
     * becomes "", which matches at every position, with the same inserting effect as
     * replaceLiteralNullSafe.
     */
    public static final String replaceRegex(String text, String regex, String replacement) {
        return text != null ? text.replaceAll(nullToEmpty(regex), nullToEmpty(replacement)) : null;
    }

    /**
     * No null check: text, target and replacement must all be non-null.
     */
    public static final String replaceLiteral(String text, String target, String replacement) {
		return text.replace(target, replacement);
	}

    public static final String replaceRegexUnchecked(String text, String regex, String replacement) {
        return text.replaceAll(regex, replacement);
    }

	public static final String repeatChar(char ch, int count) {
		if (count > 0) {
			char[] chars = new char[count];
			Arrays.fill(chars, ch);
			return new String(chars);
		} else {
			return "";
		}
	}

	/**
	 * Escapes only '<' and '>'; '&' and quotes are left unchanged. Null stays null.
	 */
	public static final String escapeHtml(String text) {
		text = replaceRegex(text, "<", "&lt;");
		text = replaceRegex(text, ">", "&gt;");
		return text;
	}

	/**
	 * A null or empty collection gives "", the same result as when every item is skipped.
	 */
	private static final String joinCollectionImpl(Collection<String> array, String separator,
			boolean escapeInnerTags, boolean includeEmpty) {
		if (array != null && !array.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (String value : array) {
				appendJoinItem(builder, separator, escapeInnerTags, includeEmpty, value);
			}
			return builder.toString();
		} else {
			return "";
		}
	}

	private static final String joinImpl(String[] array, String separator, boolean escapeInnerTags,
			boolean includeEmpty) {
		if (array == null || array.length == 0) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			for (String value : array) {
				appendJoinItem(builder, separator, escapeInnerTags, includeEmpty, value);
			}
			return builder.toString();
		}
	}

	// Null and empty values are skipped unless includeEmpty is set
	private static final void appendJoinItem(StringBuilder builder, String separator,
			boolean escapeInnerTags, boolean includeEmpty, String value) {
		// The separator is added only once the builder holds text, so nothing precedes the first
		// non-empty text: with includeEmpty, ["", "a"] joined by "," gives "a", while ["a", "",
		// "b"] gives "a,,b". A null separator joins with nothing.
		if (includeEmpty || (value != null && value.length() > 0)) {
			if (builder.length() > 0 && separator != null) {
				builder.append(separator);
			}
			builder.append(escapeInnerTags ? escapeHtml(value) : value);
		}
	}

	/**
	 * With points the result keeps length - 1 characters plus "...", so it is length + 2 long,
	 * e.g. ("abcdef", 4, true) gives "abc..."; without points it keeps exactly length characters.
	 * Null counts as "", and text no longer than length is returned as is; with points, length
	 * must be at least 1.
	 */
	public static final String truncate(String text, int length, boolean addPointsIfTruncated) {
		text = nullToEmpty(text);
		if (text.length() > length) {
			if (addPointsIfTruncated) {
				return String.copyValueOf(text.toCharArray(), 0, length - 1) + "...";
			} else {
				return String.copyValueOf(text.toCharArray(), 0, length);
			}
		} else {
			return text;
		}
	}

	/**
	 * A null charset uses the platform default encoding.
	 */
	public static final OutputStreamWriter newWriter(OutputStream stream, Charset charSet) {
		return charSet == null ? new OutputStreamWriter(stream) : new OutputStreamWriter(stream,
				charSet);
	}

	public static final String urlEncode(String text) {
		return urlEncodeWithCharset(text, null);
	}

	/**
	 * Form encoding through URLEncoder, UTF-8 by default, so a space becomes "+"; e.g. "a b&c"
	 * gives "a+b%26c". Null text or an unsupported charset gives null, the latter logged.
	 */
	public static final String urlEncodeWithCharset(String text, String charset) {
		if (text != null) {
			try {
				return urlEncodeUnchecked(text, charset == null ? "UTF-8" : charset);
			} catch (UnsupportedEncodingException e) {
				Logger.error(StringUtils.class, e, true);
				return null;
			}
		} else {
			return null;
		}
	}

	public static final String urlEncodeUnchecked(String text, String charset)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(text, charset);
	}

	public static final String urlDecode(String text) {
		return urlDecodeWithCharset(text, null);
	}

    /**
     * URLDecoder reads "+" as a space; null text or an unsupported charset gives null, the latter
     * logged.
     */
    public static final String urlDecodeWithCharset(String text, String charset) {
        if (text != null) {
            try {
                return urlDecodeCharsetChecked(text, charset == null ? "UTF-8" : charset);
            } catch (UnsupportedEncodingException e) {
                Logger.error(StringUtils.class, e, true);
                return null;
            }
        } else {
            return null;
        }
    }

	public static final String urlDecodeCharsetChecked(String text, String charset)
			throws UnsupportedEncodingException {
		return URLDecoder.decode(text, charset);
	}

	/**
	 * Decodes with Uri.decode, not URLDecoder, so "+" is kept instead of becoming a space.
	 */
	public static final String urlDecodeOrNull(String text) {
		return text != null ? uriDecode(text) : null;
	}

	public static final String uriDecode(String text) {
		return Uri.decode(text);
	}

	public static final String uriEncodeOrNull(String text) {
		return text != null ? uriEncode(text) : null;
	}

	/**
	 * Uri.encode escapes a space as "%20", where urlEncode gives "+".
	 */
	public static final String uriEncode(String text) {
		return Uri.encode(text);
	}

	public static final String ensureTrailingSlash(String path) {
		return ensureSuffix(path, "/");
	}

	public static final String ensureSuffixChar(String text, char suffix) {
		return ensureSuffixIfNotEmpty(text, "" + suffix);
	}

	/**
	 * A null path or suffix gives null; e.g. ensureTrailingSlash("a/b") gives "a/b/" and leaves
	 * "a/b/" unchanged.
	 */
	public static final String ensureSuffix(String path, String suffix) {
		String result;
		if (path != null && suffix != null) {
			result = path.endsWith(suffix) ? path : path + suffix;
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Empty text gets no suffix, e.g. ensureSuffixChar("", '/') stays ""; path must be non-null.
	 */
	public static final String ensureSuffixIfNotEmpty(String path, String suffix) {
		return path.length() > 0 ? ensureSuffixPlain(path, suffix) : path;
	}

	public static final String ensureSuffixPlain(String path, String suffix) {
		return path.endsWith(suffix) ? path : path + suffix;
	}

	/**
	 * Hyphens become underscores because Android resource names cannot contain '-', so
	 * "error-code" looks up the string resource error_code in the package from
	 * ContextUtils.getPackageName. Returns 0 for a null context, an empty name or no match, since
	 * getIdentifier answers 0 when nothing is found.
	 */
	public static final int getStringResourceId(Context context, String resourceName) {
		Resources resources = context == null ? null : context.getResources();
		if (resources != null && !isEmpty(resourceName)) {
			return resources.getIdentifier(toResourceName(resourceName), "string", ContextUtils.getPackageName(context));
		} else {
			return 0;
		}
	}

	public static final String toResourceName(String name) {
		if (name != null) {
			name = name.replaceAll("-", "_");
		}
		return name != null ? name : "";
	}

	/**
	 * Falls back to the name itself, so a missing "error-code" resource returns "error-code".
	 */
	public static final String getStringByName(Context context, String resourceName) {
		return getStringByNameOr(context, resourceName, resourceName);
	}

	public static final String getStringByNameOr(Context context, String resourceName,
			String defaultValue) {
		int resourceId = getStringResourceId(context, resourceName);
		return resourceId != 0 ? context.getString(resourceId) : defaultValue;
	}

	public static final String getStringOrEmptyById(Context context, int resId) {
		return getStringOr(context, resId, "");
	}

	public static final String getStringOrEmpty(Context context, int resId) {
		return getStringOr(context, resId, "");
	}

	public static final String getStringOrDefault(Context context, int resId, String defaultValue) {
		return getStringOr(context, resId, defaultValue);
	}

	/**
	 * Id 0 counts as no resource and returns defaultValue without a lookup; a non-zero id with no
	 * resource lets Resources.NotFoundException reach the caller.
	 */
	public static final String getStringOr(Context context, int resId, String defaultValue) {
		if (resId == 0) {
			return defaultValue;
		}
		Resources resources = ContextUtils.getResources(context);
		return resources != null ? resources.getString(resId) : defaultValue;
	}

	/**
	 * Null for id 0, missing resources or an unknown id; only the unknown id is logged.
	 */
	public static final String[] getStringArray(Context context, int resId) {
		if (resId == 0) {
			return null;
		}
		Resources resources = ContextUtils.getResources(context);
        if (resources == null) {
            return null;
        }
        try {
            return resources.getStringArray(resId);
        } catch (Resources.NotFoundException e) {
            Logger.error(StringUtils.class, e, true);
            return null;
        }
    }

	/**
	 * Null or empty text gives null; any exception from Uri.parse is logged and also gives null.
	 */
	public static final Uri parseUri(String uriStr) {
		if (isEmpty(uriStr)) {
			return null;
		}
		try {
			return Uri.parse(uriStr);
		} catch (Exception e) {
			Logger.error(StringUtils.class, e, true);
			return null;
		}
	}

	/**
	 * Trims with the regex \s, which covers only ASCII whitespace (space, tab, line breaks, form
	 * feed, vertical tab), so the result can differ from String.trim; null stays null.
	 */
	public static final String trimBoth(String text) {
		return trimRightOrNull(trimLeftOrNull(text));
	}

	public static final String trimLeftOrNull(String text) {
		return text != null ? trimLeft(text) : null;
	}

	public static final String trimLeft(String text) {
		return text.replaceAll("^\\s+", "");
	}

	public static final String trimRightOrNull(String text) {
		return text != null ? trimRight(text) : null;
	}

	public static final String trimRight(String text) {
		return text.replaceAll("\\s+$", "");
	}

	/**
	 * Lowercases each run of capitals as one word and puts an underscore before it unless the
	 * result is empty or already ends in '_'; any other character outside a-z, 0-9 and '_' becomes
	 * '_'. E.g. "fooBar" gives "foo_bar", "myHTTPServer" gives "my_httpserver" since the whole run
	 * HTTPS is one word, and "a-B" gives "a_b".
	 */
	public static final String toSnakeCase(String input) {
		String result;
		if (input != null) {
			result = "";
			for (int i = 0; i < input.length(); i++) {
				char c = input.charAt(i);
				if (containsChar("ABCDEFGHIJKLMNOPQRSTUVWXYZ", c)) {
					i++;
					String subText = "" + c;
					while (i < input.length()
							&& containsChar("ABCDEFGHIJKLMNOPQRSTUVWXYZ", input.charAt(i))) {
						subText += input.charAt(i);
						i++;
					}
					// Steps back because the scan stopped on the first non-capital, which the for
					// loop's i++ must visit next.
					i--;
					if (result.length() > 0 && result.charAt(result.length() - 1) != '_') {
						result += "_";
					}
					result += lowerCaseOrEmpty(subText);
				} else if (!containsChar("abcdefghijklmnopqrstuvwxyz0123456789_", c)) {
					result += "_";
				} else {
					result += c;
				}
			}
		} else {
			result = null;
		}
		return result;
	}

	public static final String nullToEmpty(String text) {
		return text != null ? text : "";
	}

	/**
	 * host must be non-null; its context is read on each call.
	 */
	public static final String getStringFromHost(ContextProvider host, int resId) {
		return getStringOrEmpty(host.getContext(), resId);
	}

	public static final String getStringFromHostOr(ContextProvider host, int resId, String defaultValue) {
		return getStringOr(host.getContext(), resId, defaultValue);
	}

    /**
     * Wraps the stream through LevelOutputStream.wrap with bufferSize before the writer is built;
     * a null charset uses the platform default.
     */
    public static final OutputStreamWriter newBufferedWriter(OutputStream stream, Charset charSet, int bufferSize) {
        return newWriter(StreamUtils.LevelOutputStream.wrap(stream, bufferSize), charSet);
    }

    /**
     * Turns "\r\n" and then lone "\n" into "\r", in that order so a CRLF counts as one break, then
     * splits on "\r"; trailing empty lines are dropped, e.g. "a\r\nb\n\n" gives [a, b]. Null gives
     * an empty array and "" gives one empty string.
     */
    public static final String[] splitLines(String input) {
        String newStr = replaceRegex(input, "\r\n", "\r");
        newStr = replaceRegex(newStr, "\n", "\r");
        return splitOrEmpty(newStr, "\\r");
    }

    /**
     * Pattern.LITERAL makes the character match itself even if it is a regex metacharacter such as
     * '.' or '|'; trailing empty strings are dropped as with String.split. Null text gives an
     * empty array.
     */
    public static final String[] splitByChar(String text, char what) {
        String[] result;
        if (text != null) {
            try {
                Pattern pattern = Pattern.compile("" + what, Pattern.LITERAL);
                return pattern.split(text);
            } catch (Exception e) {
                Logger.error(StringUtils.class, e, true);
                result = new String[0];
            }
        } else {
            result = new String[0];
        }
        return result;
    }

    public static final String[] splitOrEmpty(String input, String regex) {
        String[] result = split2(input, regex);
        return result != null ? result : new String[0];
    }

    public static final InputStream toStream(String text) {
        return toStreamWithCharset(text, UTF8);
    }

    /**
     * Encodes the whole text into memory; null text or charset gives null.
     */
    public static final InputStream toStreamWithCharset(String text, Charset charset) {
        return text != null && charset != null ? new ByteArrayInputStream(text.getBytes(charset)) : null;
    }

    public static final String toStringOrNull(CharSequence input) {
        return input == null ? null : input.toString();
    }

    /**
     * Splits on '&' and then '=', taking the first part as key and the second as value through
     * ArrayUtils.getOrNull. Nothing is URL-decoded and no leading '?' or path is removed; url must
     * be non-null. A later duplicate key overwrites an earlier one and text after a second '=' is
     * lost, e.g. "a=1&b=x=y&a=3" gives {a=3, b=x}.
     */
    public static Map<String, String> parseQuery(String url) {
        String[] urlParameters = url.split("&");
        Map<String, String> result = new HashMap<String, String>();
        for (String param : urlParameters) {
            result.put(ArrayUtils.getOrNull(param.split("="), 0),
                       ArrayUtils.getOrNull(param.split("="), 1));
        }
        return result;
    }
}
