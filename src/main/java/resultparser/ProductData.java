package resultparser;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * Product code read by ProductResultParser: the text as scanned and its UPC-A/EAN form.
 * (zxing 3.5.3 builds its ProductParsedResult only inside its own package.)
 */
public final class ProductData extends ParsedResult {

  private final String productID;
  private final String normalizedProductID;

  public ProductData(String productID, String normalizedProductID) {
    super(ParsedResultType.PRODUCT);
    this.productID = productID;
    this.normalizedProductID = normalizedProductID;
  }

  public String getNormalizedProductID() {
    return normalizedProductID;
  }

  @Override
  public String getDisplayResult() {
    return productID;
  }

}
