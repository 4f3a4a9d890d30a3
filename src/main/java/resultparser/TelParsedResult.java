/*
 * Holds a phone number with an optional title and query; the display text shows the number and
 * title.
 */
package resultparser;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class TelParsedResult extends ParsedResult {

  private final String number;
  private final String title;
  /**
   * The query is stored but not included in getDisplayResult.
   */
  private final String query;

  public TelParsedResult(String number, String title, String query) {
    super(ParsedResultType.TEL);
    this.number = number;
    this.title = title;
    this.query = query;
  }

  @Override
  public String getDisplayResult() {
    StringBuilder result = new StringBuilder(20);
    maybeAppend(number, result);
    maybeAppend(title, result);
    return result.toString();
  }

  public String getNumber() {
    return number;
  }

}
