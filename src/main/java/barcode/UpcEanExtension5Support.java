/*
 * Calls the package-private decodeRow of zxing's UPCEANExtension5Support through ZxingInternals,
 * with the Method looked up once when this class loads and a support object created per instance.
 * Exceptions thrown by decodeRow, such as NotFoundException, reach the caller unchanged.
 */
package barcode;

import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.lang.reflect.Method;

/**
 * 5-digit UPC/EAN extension, read by zxing's UPCEANExtension5Support.
 */
final class UpcEanExtension5Support {
  private static final String ZXING_CLASS = "com.google.zxing.oned.UPCEANExtension5Support";
  private static final Method DECODE = ZxingInternals.method(ZXING_CLASS, "decodeRow", int.class, BitArray.class, int[].class);

  private final Object support = ZxingInternals.create(ZxingInternals.constructor(ZXING_CLASS));

  Result decodeRowWithGuard(int rowNumber, BitArray row, int[] extensionStartRange) throws NotFoundException {
    return (Result) ZxingInternals.invoke(DECODE, support, rowNumber, row, extensionStartRange);
  }
}
