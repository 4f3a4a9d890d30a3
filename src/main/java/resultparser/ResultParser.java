/*
 * Runs a scan result through an ordered chain of parsers, mostly from the ZXing client library
 * plus local email and product parsers, and returns the first non-null parsed result, or plain
 * text if none matches. It also supplies static helpers shared by those parsers: stripping a
 * leading byte order mark, extracting prefixed fields that end at an unescaped terminator,
 * unescaping backslashes, and splitting and URL-decoding query parameters.
 */
package resultparser;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookAUResultParser;
import com.google.zxing.client.result.AddressBookDoCoMoResultParser;
import com.google.zxing.client.result.BizcardResultParser;
import com.google.zxing.client.result.BookmarkDoCoMoResultParser;
import com.google.zxing.client.result.EmailDoCoMoResultParser;
import com.google.zxing.client.result.ExpandedProductResultParser;
import com.google.zxing.client.result.GeoResultParser;
import com.google.zxing.client.result.ISBNResultParser;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSMMSResultParser;
import com.google.zxing.client.result.SMSTOMMSTOResultParser;
import com.google.zxing.client.result.TelResultParser;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIResultParser;
import com.google.zxing.client.result.URLTOResultParser;
import com.google.zxing.client.result.VCardResultParser;
import com.google.zxing.client.result.VEventResultParser;
import com.google.zxing.client.result.WifiResultParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class ResultParser extends com.google.zxing.client.result.ResultParser {

  /**
   * Order decides which parser wins when several accept the same text. The library email parser is
   * tried before the local smtp one, and ISBN before product.
   */
  private static final com.google.zxing.client.result.ResultParser[] parsers = {
    new BookmarkDoCoMoResultParser(),
    new AddressBookDoCoMoResultParser(),
    new EmailDoCoMoResultParser(),
    new AddressBookAUResultParser(),
    new VCardResultParser(),
    new BizcardResultParser(),
    new VEventResultParser(),
    new com.google.zxing.client.result.EmailAddressResultParser(),
    new EmailAddressResultParser(),
    new TelResultParser(),
    new SMSMMSResultParser(),
    new SMSTOMMSTOResultParser(),
    new GeoResultParser(),
    new WifiResultParser(),
    new URLTOResultParser(),
    new URIResultParser(),
    new ISBNResultParser(),
    new ProductResultParser(),
    new ExpandedProductResultParser(),
    };

  /**
   * Allows zero digits, so isDigitsOfLength accepts an empty value when length is 0.
   */
  private static final Pattern digitsPattern = Pattern.compile("\\d*");
  private static final Pattern alphanumPattern = Pattern.compile("[a-zA-Z0-9]*");
  private static final Pattern ampPattern = Pattern.compile("&");
  private static final Pattern equalsPattern = Pattern.compile("=");

  /**
   * Splits at the first '=' only, so "a=b=c" maps "a" to "b=c". A part without '=' is ignored, and
   * a value that fails decoding drops the whole pair.
   */
  private static void parseNameValue(CharSequence nameValue, Map<String,String> resultMetadata) {
    String[] parts = equalsPattern.split(nameValue, 2);
    if (parts.length == 2) {
      String key = parts[0];
      String value = parts[1];
      try {
        resultMetadata.put(key, urlDecode(value));
      } catch (IllegalArgumentException iae) {
        // continue; invalid data such as an escape like %0t
      }
    }
  }

  protected static String getMassagedText(Result result) {
    String text = result.getText();
    if (text.startsWith("\ufeff")) {
      // Remove byte order mark, if any
      text = text.substring(1);
    }
    return text;
  }

  /**
   * False for null; otherwise both the exact length and the all-digit pattern must hold.
   */
  protected static boolean isDigitsOfLength(CharSequence value, int length) {
    return value != null
        && length == value.length()
        && digitsPattern.matcher(value).matches();
  }

  /**
   * Collects every field that starts after prefix and ends at an endChar preceded by an even
   * number of backslashes. With prefix "N:", endChar ';' and text "N:A\;B;N:C;" the result is
   * ["A;B", "C"]. The prefix is matched anywhere, including inside a longer tag name. A field with
   * no terminator is dropped, as is one that is empty after optional trimming, and null stands for
   * no matches.
   */
  static String[] matchPrefixedFields(String prefix, String rawText, char endChar, boolean trim) {
    int i = 0;
    int max = rawText.length();
    List<String> matches = null;
    while (i < max) {
      i = rawText.indexOf(prefix, i);
      if (i < 0) {
        break;
      }
      i += prefix.length(); // Skip past this prefix we found to start
      int start = i;        // Found the start of a match here
      boolean done = false;
      while (!done) {
        i = rawText.indexOf(endChar, i);
        if (i < 0) {
          // No terminating end character; set i such that the loop terminates
          i = rawText.length();
          done = true;
        } else if (countPrecedingBackslashes(rawText, i) % 2 != 0) {
          // end character was escaped so continue
          i++;
        } else {
          // found a match
          if (matches == null) {
            matches = new ArrayList<String>(3); // lazy init
          }
          String element = unescapeField(rawText.substring(start, i));
          if (trim) {
            element = element.trim();
          }
          if (element.length() > 0) {
            matches.add(element);
          }
          i++;
          done = true;
        }
      }
    }
    if (matches == null || matches.isEmpty()) {
      return null;
    }
    return matches.toArray(new String[matches.size()]);
  }

  /**
   * Counts the run of backslashes directly before pos. An even count means the backslashes escape
   * each other, so the character at pos still terminates the field.
   */
  private static int countPrecedingBackslashes(CharSequence s, int pos) {
    int count = 0;
    for (int k = pos - 1; k >= 0 && s.charAt(k) == '\\'; k--) {
      count++;
    }
    return count;
  }

  /**
   * Returns only the first field matchPrefixedFields finds, or null.
   */
  static String matchSingleField(String prefix, String rawText, char endChar, boolean trim) {
    String[] matches = matchPrefixedFields(prefix, rawText, endChar, trim);
    return matches == null ? null : matches[0];
  }

  protected static String[] singletonArray(String value) {
    return value == null ? null : new String[]{value};
  }

  /**
   * Returns -1 for any character that is not a hex digit of either case.
   */
  protected static int parseHexDigit(char c) {
    if (c >= '0' && c <= '9') {
      return c - '0';
    }
    if (c >= 'a' && c <= 'f') {
      return 10 + (c - 'a');
    }
    if (c >= 'A' && c <= 'F') {
      return 10 + (c - 'A');
    }
    return -1;
  }

  /**
   * Returns null when there is no '?'. Otherwise it splits everything after the '?' at '&', and a
   * later duplicate key overwrites an earlier one.
   */
  static Map<String,String> parseUrlParams(String url) {
    int paramStart = url.indexOf('?');
    if (paramStart < 0) {
      return null;
    }
    Map<String,String> result = new HashMap<String,String>(3);
    for (String keyValue : ampPattern.split(url.substring(paramStart + 1))) {
      parseNameValue(keyValue, result);
    }
    return result;
  }

  public abstract ParsedResult parse(Result result);

  /**
   * The plain-text fallback uses the unmodified text, so a leading byte order mark is kept there.
   */
  public static ParsedResult parseResult(Result theResult) {
    for (com.google.zxing.client.result.ResultParser parser : parsers) {
      ParsedResult result = parser.parse(theResult);
      if (result != null) {
        return result;
      }
    }
    return new TextParsedResult(theResult.getText(), null);
  }

  /**
   * Drops each unescaped backslash and keeps the character after it literally, so a\\b becomes
   * a\b. A lone trailing backslash disappears.
   */
  protected static String unescapeField(String tempRawText) {
    int slashIdx = tempRawText.indexOf('\\');
    if (slashIdx < 0) {
      return tempRawText;
    }
    int max = tempRawText.length();
    // At least one backslash is removed, hence the capacity max - 1.
    StringBuilder unescaped = new StringBuilder(max - 1);
    char bufferChars[] = tempRawText.toCharArray();
    unescaped.append(bufferChars, 0, slashIdx);
    boolean nextIsEscaped = false;
    for (int j = slashIdx; j < max; j++) {
      char nextChar = tempRawText.charAt(j);
      if (nextIsEscaped || nextChar != '\\') {
        unescaped.append(nextChar);
        nextIsEscaped = false;
      } else {
        nextIsEscaped = true;
      }
    }
    return unescaped.toString();
  }

  /**
   * URLDecoder also turns '+' into a space and throws IllegalArgumentException on a malformed
   * escape, which parseNameValue catches.
   */
  static String urlDecode(String escaped) {
    try {
      return URLDecoder.decode(escaped, "UTF-8");
    } catch (UnsupportedEncodingException uee) {
      throw new IllegalStateException(uee);
    } // can't happen
  }

}
