/*
 * Reads the six-digit body of a UPC-E symbol from a scanned row and expands it to twelve-digit
 * UPC-A form to validate the checksum. decodeMiddle decodes six digits with the shared digit
 * tables and builds a six-bit mask of which digits matched a reversed pattern.
 * determineNumSysAndCheckDigit turns that mask into a leading number-system digit and a trailing
 * check digit. The base class then calls findEndGuardPattern at the offset decodeMiddle returns,
 * and calls checkChecksum on the eight-character result, which goes through convertUpcEToUpcA.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

public final class UpcEReader extends UpcEanReader {

  /**
   * The end guard is six unit-width runs, searched white-first from where the body digits stop.
   */
  private static final int[] middleEndPattern = {1, 1, 1, 1, 1, 1};
  
  /**
   * The row index is the number system (0 or 1) and the column index is the check digit; each
   * entry is compared with the parity mask built in decodeMiddle.
   */
  private static final int[][] parityPatterns = { 
		  {56,52,50,49,44,38,35,42,41,37}, {7,11,13,14,19,25,28,21,22,26}    
      };
  
  /**
   * Reused on every call rather than allocated, so one reader instance must not decode two rows at
   * the same time.
   */
  private final int[] decodeMiddleCounters = new int[4];

  /**
   * Expects eight characters: number system, six body digits and check digit; a shorter string
   * throws from getChars. The last body digit picks the layout, e.g. "01234565" has last body
   * digit 6, so the default branch gives "0" + "12345" + "0000" + "6" + "5" = "012345000065".
   */
  public static String convertUpcEToUpcA(String upce) {
    char[] upceChars = new char[6];
    upce.getChars(1, 7, upceChars, 0);
    StringBuilder result = new StringBuilder(12);
    result.append(upce.charAt(0));
    char lastChar = upceChars[5]; 
    
    switch(lastChar) {
      case '0':
      case '1':
      case '2':
        result.append(upceChars, 0, 2);
        result.append(lastChar);
        result.append("0000");
        result.append(upceChars,2,3);
        break;
      case '3':
        result.append(upceChars, 0, 3);
        result.append("00000");
        result.append(upceChars,3,2);
        break;
      case '4':
        result.append(upceChars, 0, 4);
        result.append("00000");
        result.append(upceChars[4]);
        break;
      default:
        result.append(upceChars, 0, 5);
        result.append("0000");
        result.append(lastChar);
    }

    result.append(upce.charAt(7));
    return result.toString();
  }
  
  @Override
  protected int[] findEndGuardPattern(BitArray row, int rowOffset) {
  	return findGuardPattern(row, rowOffset, true, middleEndPattern);
    
  }

  @Override
  protected int decodeMiddle(BitArray row,
                             int[] startRange,
                             StringBuilder result) throws NotFoundException {
    int[] counters = decodeMiddleCounters;
    counters[0] = 0;
    counters[1] = 0;
    counters[2] = 0;
    counters[3] = 0;

    int rowSize = row.getSize();
    int rowOffset = startRange[1];
    
    int lgPatternFound = 0;

    // Stops early if the row runs out, in which case result holds fewer than six digits.
    for (int x = 0; x < 6 && rowOffset < rowSize; x++) {
      int bestMatch = decodeDigit(row, counters, rowOffset, lAndGPatterns);
      // Indices 10–19 of lAndGPatterns are the reversed forms of digits 0–9, so modulo 10 recovers
      // the digit.
      result.append((char) ('0' + bestMatch % 10));
      for (int counter : counters) {
        rowOffset += counter;
      }
      if (bestMatch >= 10) {
      	// The first digit sets bit 5 and the last sets bit 0, so the mask reads left to right;
      	// e.g. if only the first and sixth digits are reversed, the mask is 32 + 1 = 33.
      	lgPatternFound |= 1 << (5 - x);
      }
    }

    // Throws NotFoundException when the mask matches no entry of parityPatterns.
    determineNumSysAndCheckDigit(result, lgPatternFound);

    return rowOffset;
  }

  @Override
  protected boolean checkChecksum(String s) throws FormatException {
    // The standard check is computed on the expanded UPC-A digits, not on the eight UPC-E
    // characters.
    return super.checkChecksum(convertUpcEToUpcA(s));
  }
  
  private static void determineNumSysAndCheckDigit(StringBuilder resultString,
                                                   int lgPatternFound) throws NotFoundException {

    // Number system 0 is searched before 1 and the first match wins; it prepends the number system
    // and appends the check digit, so result becomes eight characters.
    for (int numSys = 0; numSys <= 1; numSys++) {
      for (int d = 0; d < 10; d++) {
        if (lgPatternFound == parityPatterns[numSys][d]) {
        	resultString.insert(0, (char) ('0' + numSys));
        	resultString.append((char) ('0' + d));
          return;
        }
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  @Override
  BarcodeFormat getBarcodeFormat() {
    return BarcodeFormat.UPC_E;
  }

}
