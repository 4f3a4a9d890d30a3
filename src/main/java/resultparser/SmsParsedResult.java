/*
 * Holds one or more SMS recipient numbers with their vias, plus an optional subject and body. Its
 * display text shows the numbers, subject and body.
 */
package resultparser;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public final class SmsParsedResult extends ParsedResult {

  private final String[] numbers;
  private final String[] vias;
  private final String subject;
  private final String body;

  public SmsParsedResult(String number, String via, String subject, String body) {
    super(ParsedResultType.SMS);
    // The single-value form wraps number and via in one-element arrays, even when they are null.
    numbers = new String[] {number};
    vias = new String[] {via};
    this.subject = subject;
    this.body = body;
  }

  public SmsParsedResult(String[] numbers, String[] vias, String subject, String body) {
    super(ParsedResultType.SMS);
    // The arrays are stored as passed, and getNumbers returns that same array.
    this.numbers = numbers;
    this.vias = vias;
    this.subject = subject;
    this.body = body;
  }

  /**
   * The vias are left out of the display text.
   */
  @Override
  public String getDisplayResult() {
    StringBuilder result = new StringBuilder(100);
    maybeAppend(numbers, result);
    maybeAppend(subject, result);
    maybeAppend(body, result);
    return result.toString();
  }

  public String getBody() {
    return body;
  }

  public String[] getNumbers() {
    return numbers;
  }

  public String getSubject() {
    return subject;
  }

}
