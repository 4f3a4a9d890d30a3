/*
 * Looks for an add-on symbol after a main barcode: finds the extension start guard from the given
 * offset, then tries the five-digit decoder and falls back to the two-digit one if that throws any
 * ReaderException. If both fail, the two-digit decoder's exception reaches the caller; if no guard
 * is found, findGuardPattern throws NotFoundException.
 */
package barcode;

import com.google.zxing.ReaderException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

final class UpcEanDualReader {

  private static final int[] extensionStartPattern = {1,1,2};

  private final UpcEanExtension2Support twoSupport = new UpcEanExtension2Support();
  private final UpcEanExtension5Support fiveSupport = new UpcEanExtension5Support();
  
  Result decodeRow(int rowNumber, BitArray row, int rowOffset) throws NotFoundException {
      int[] startGuardPattern = UpcEanReader.findGuardPattern(row, rowOffset, false, extensionStartPattern);
      try {
        return fiveSupport.decodeRowWithGuard(rowNumber, row, startGuardPattern);
      } catch (ReaderException ignored) {
        return twoSupport.decodeRowWithGuard(rowNumber, row, startGuardPattern);
      }
  }

}
