/*
 * Turns a UPC-A, UPC-E, EAN-8 or EAN-13 scan consisting only of digits into product data holding
 * the raw text and a normalized id. UPC-E is expanded to UPC-A, and the other formats keep the raw
 * text as the id. Any other format or any non-digit gives null.
 */
package resultparser;

import barcode.UpcEReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public final class ProductResultParser extends ResultParser {

  @Override
  public ProductData parse(Result result) {
    BarcodeFormat format = result.getBarcodeFormat();
    if (!(format == BarcodeFormat.UPC_A || format == BarcodeFormat.UPC_E ||
            format == BarcodeFormat.EAN_8 || format == BarcodeFormat.EAN_13)) {
      return null;
    }
    String rawText = getMassagedText(result);
    // Only digits are accepted
    int length = rawText.length();
    // An empty text passes this loop and is returned as product data with empty strings.
    for (int x = 0; x < length; x++) {
      char c = rawText.charAt(x);
      if (c < '0' || c > '9') {
        return null;
      }
    }

    String normalizedProductID;
    // Expand UPC-E to UPC-A
    if (format == BarcodeFormat.UPC_E) {
      normalizedProductID = UpcEReader.convertUpcEToUpcA(rawText);
    } else {
      normalizedProductID = rawText;
    }
    return new ProductData(rawText, normalizedProductID);
  }

}
