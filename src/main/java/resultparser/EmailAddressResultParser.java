/*
 * Recognises text starting with "smtp:" or "SMTP:" and splits the rest at colons into address,
 * subject and body, building the mailto URI from the address alone. Any other text gives null, so
 * the next parser in the chain is tried.
 */
package resultparser;

import com.google.zxing.Result;

public final class EmailAddressResultParser extends ResultParser {

  @Override
  public EmailAddressParsedResult parse(Result result) {
    String rawText = getMassagedText(result);
    if (!(rawText.startsWith("smtp:") || rawText.startsWith("SMTP:"))) {
      return null;
    }
    String emailAddress = rawText.substring(5);
    String subject = null;
    String body = null;
    int queryStart = emailAddress.indexOf(':');
    if (queryStart >= 0) {
      subject = emailAddress.substring(queryStart + 1);
      emailAddress = emailAddress.substring(0, queryStart);
      queryStart = subject.indexOf(':');
      if (queryStart >= 0) {
        body = subject.substring(queryStart + 1);
        subject = subject.substring(0, queryStart);
      }
    }
    String mailtoURI = "mailto:" + emailAddress;
    return new EmailAddressParsedResult(emailAddress, subject, body, mailtoURI);
  }

}
