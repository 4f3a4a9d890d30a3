package barcode;

import java.lang.reflect.Method;

/**
 * Country of an EAN-13/UPC-A code from its prefix, looked up by zxing's EANManufacturerOrgSupport.
 */
final class CountryCodeIdentifier {
  private static final String ZXING_CLASS = "com.google.zxing.oned.EANManufacturerOrgSupport";
  private static final Method LOOKUP = ZxingInternals.method(ZXING_CLASS, "lookupCountryIdentifier", String.class);

  private final Object support = ZxingInternals.create(ZxingInternals.constructor(ZXING_CLASS));

  String getCountryCode(String productCode) {
    return (String) ZxingInternals.invoke(LOOKUP, support, productCode);
  }
}
