/*
 * Shared row decoder for UPC/EAN formats on top of OneDReader. It finds a start guard with a quiet
 * zone before it, lets the subclass decode the middle digits, finds the end guard, and checks the
 * quiet zone after it. It then verifies the checksum and tries to add an extension and a country
 * code. Static helpers match run-length counters against digit and guard width tables by variance.
 * Each instance keeps one result builder, so calls on the same instance must not overlap; checked
 * exceptions leave decodeRowResult unchecked through sneakyThrow.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ReaderException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

import java.util.Arrays;
import java.util.Map;

public abstract class UpcEanReader extends OneDReader {

  /**
   * Guard widths in module units: start and end guards are three runs, the middle guard five.
   */
  static final int[] startEndPattern = {1,1,1};
  static final int[] middlePattern = {1, 1, 1, 1, 1};
  /**
   * Widths of the four runs that encode each digit, indexed by the digit 0–9.
   */
  static final int[][] lPatterns = {
      { 3,2,1,1 }, 
      { 2,2,2,1 }, 
      { 2,1,2,2 }, 
      { 1,4,1,1 }, 
      { 1,1,3,2 }, 
      { 1,2,3,1 }, 
      { 1,1,1,4 }, 
      { 1,3,1,2 }, 
      { 1,2,1,3 }, 
      { 3,1,1,2 } 
      };
  /**
   * Indices 0–9 hold lPatterns and indices 10–19 hold the same widths reversed, so index i ≥ 10
   * stands for digit i − 10; e.g. digit 0 {3,2,1,1} appears at index 10 as {1,1,2,3}.
   */
  static final int[][] lAndGPatterns;
  static {
    lAndGPatterns = new int[20][];
    System.arraycopy(lPatterns, 0, lAndGPatterns, 0, 10);
    for (int i = 10; i < 20; i++) {
      int[] widths = lPatterns[i - 10];
      int[] reversedWidths = new int[widths.length];
      for (int j = 0; j < widths.length; j++) {
        reversedWidths[j] = widths[widths.length - j - 1];
      }
      lAndGPatterns[i] = reversedWidths;
    }
  }
  
  /**
   * Cleared at the start of each decodeRowResult; its text is copied with toString before anything
   * else can reuse it.
   */
  private final StringBuilder resultBuilder = new StringBuilder(20);
  private final UpcEanDualReader extensionReader;
  private final CountryCodeIdentifier countryCodeIdentifier = new CountryCodeIdentifier();;
  
  protected UpcEanReader() {
    extensionReader = new UpcEanDualReader();
  }

  /**
   * Steps left by two from the second-to-last character, sums those digits and triples the sum,
   * then adds the last digit and every second digit left of it; the code is valid when the total
   * divides by 10. For "036000291452", (5+1+2+0+6+0)·3 = 42, plus 2+4+9+0+0+3 = 18, gives 60,
   * which is valid. An empty string returns false and any non-digit throws FormatException.
   */
  static boolean checkStandardChecksum(CharSequence s) throws FormatException {
    int length = s.length();
    if (length == 0) {
      return false;
    }

    int sum = 0;
    for (int i = length - 2; i >= 0; i -= 2) {
      int digit = (int) s.charAt(i) - (int) '0';
      if (digit < 0 || digit > 9) {
        throw FormatException.getFormatInstance();
      }
      sum += digit;
    }
    sum *= 3;
    for (int i = length - 1; i >= 0; i -= 2) {
      int digit = (int) s.charAt(i) - (int) '0';
      if (digit < 0 || digit > 9) {
        throw FormatException.getFormatInstance();
      }
      sum += digit;
    }
    return sum % 10 == 0;
  }

  /**
   * Fills counters with the run widths starting at rowOffset. Returns the index of the pattern
   * with the lowest variance, which must be below 0.48. Callers advance past the digit by the sum
   * of the counters.
   */
  static int decodeDigit(BitArray row, 
                         int[] counters,
                         int rowOffset,
                         int[][] patterns) throws NotFoundException {
  	recordPattern(row, rowOffset, counters);
    // The threshold is the starting best value, so only a pattern scoring below 0.48 can win; on a
    // tie the earlier index is kept.
    float bestVariance = 0.48f;
    int bestMatch = -1;
    int max = patterns.length;
    for (int i = 0; i < max; i++) {
      int[] pattern = patterns[i];
      float variance = patternMatchVariance(counters, pattern, 0.7f);
      if (variance < bestVariance) {
        bestVariance = variance;
        bestMatch = i;
      }
    }
    if (bestMatch >= 0) {
      return bestMatch;
    } else {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  /**
   * Repeats the guard search until a match has white space before it at least as wide as the
   * guard; each retry starts at the previous match's end. For example, a match at [10,13) needs
   * pixels 7–9 white, and a match starting too near the left edge is skipped. When no acceptable
   * guard remains, findGuardPatternInternal throws NotFoundException, which ends the loop.
   */
  static int[] findStartGuardPattern(BitArray row) {
  	int[] counters = new int[startEndPattern.length];
    boolean foundStart = false;
    int[] startRange = null;
    int nextStart = 0;
    while (!foundStart) {
      // The internal search fills counters in place, so they must be zeroed before each retry.
      Arrays.fill(counters, 0, startEndPattern.length, 0);
      startRange = findGuardPatternInternal(row, nextStart, false, startEndPattern, counters);
      int start = startRange[0];
      nextStart = startRange[1];
      int quietStart = start - (nextStart - start);
      if (quietStart >= 0) {
        foundStart = row.isRange(quietStart, start, false);
      }
    }
    return startRange;
  }

  /**
   * Allocates fresh counters on each call, so callers share no state.
   */
  static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern) {
    return findGuardPatternInternal(row, rowOffset, whiteFirst, pattern, new int[pattern.length]);
  }

  /**
   * Counts run lengths into counters starting at the first pixel of the requested colour. Once
   * every run is filled and the colour changes again, it tests the window. On a mismatch it slides
   * forward by two runs. It returns {start, end}, where end is the first pixel after the last run.
   */
  private static int[] findGuardPatternInternal(BitArray row,
                                                int rowOffset,
                                                boolean whiteFirst,
                                                int[] pattern,
                                                int[] counters) {
    int patternLength = pattern.length;
    final int width = row.getSize();
    boolean isWhite = whiteFirst;
    // Skips pixels of the other colour so that counters[0] always holds the colour given by
    // whiteFirst.
    rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
    int counterPosition = 0;
    int patternStart = rowOffset;
    for (int x = rowOffset; x < width; x++) {
      // row.get is true for black, so the XOR is true while the pixel continues the current run's
      // colour.
      if (row.get(x) ^ isWhite) {
        counters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          if (patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
            return new int[]{patternStart, x};
          }
          // Dropping two runs rather than one keeps the window starting on the same colour as the
          // pattern.
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, patternLength - 2);
          counters[patternLength - 2] = 0;
          counters[patternLength - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    // Reached when the row ends before any window matches; the exception leaves unchecked.
    throw sneakyThrow(NotFoundException.getNotFoundInstance());
  }

  /**
   * The default end guard is the three-run start/end pattern searched black-first; UpcEReader
   * overrides this.
   */
  int[] findEndGuardPattern(BitArray row, int rowOffset) {
    return findGuardPattern(row, rowOffset, false, startEndPattern);
  }

  @Override
  public Result decodeRow(final int rowNumber, final BitArray row, final Map<DecodeHintType, ?> hints) {
    return decodeRowResult(rowNumber, row, findStartGuardPattern(row), hints);
  }
  
  /**
   * Entry point for callers that already have the start guard. It reports up to three candidate
   * points to the NEED_RESULT_POINT_CALLBACK hint: the start guard centre, the end of the middle
   * digits and the end guard centre.
   */
  public Result decodeRowResult(final int rowNumber, final BitArray row, final int[] startGuardRange, final Map<DecodeHintType, ?> hints) {
   // decode exceptions are passed on without being declared
   try {
  	ResultPointCallback resultPointCallback = hints == null ? null:(ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
	  if(resultPointCallback != null) {
		   resultPointCallback.foundPossibleResultPoint(new ResultPoint((startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber));
	  }
	  StringBuilder result = this.resultBuilder;
	  // Clears the shared builder so digits from an earlier row cannot prefix this result.
	  result.setLength(0);
	 
	  int endStart = this.decodeMiddle(row, startGuardRange, result);
	
	  if(resultPointCallback != null) {
		  resultPointCallback.foundPossibleResultPoint(new ResultPoint(endStart, rowNumber));
	  }
	  
	  int[] endRange = findEndGuardPattern(row, endStart);
	  if(resultPointCallback != null) {
				resultPointCallback.foundPossibleResultPoint(new ResultPoint((endRange[0]+endRange[1])/2.0f, rowNumber));
	  }
	  // Make sure there is a quiet zone at least as big as the end pattern after the barcode. The
	  // spec might want more whitespace, but in practice this is the maximum we can count on.
	  int end = endRange[1];
	  // The quiet zone after the guard must be as wide as the guard itself; e.g. endRange {90,95}
	  // gives quietEnd 100, which must be inside the row with pixels 95–99 white.
	  int quietEnd = end + (end - endRange[0]);
	  if (quietEnd >= row.getSize() || !row.isRange(end, quietEnd, false)) {
	    throw NotFoundException.getNotFoundInstance();
	  }
	  
	  String resultString = result.toString();
	
	  // Subclasses may override checkChecksum; UpcEReader expands to UPC-A first.
	  if (!checkChecksum(resultString)) {
	    throw ChecksumException.getChecksumInstance();
	  }
		//Result points
		float nx1 = (startGuardRange[1] +startGuardRange[0])/2.0f;
		float nx2 = (endRange[1] +endRange[0])/2.0f;
		BarcodeFormat barcodeFormat = this.getBarcodeFormat();

	  
		// The two result points are the centres of the start and end guards on this row.
		Result decodeResult = new Result(resultString, null,new ResultPoint[]{new ResultPoint(nx1,rowNumber),new ResultPoint(nx2,rowNumber)},barcodeFormat);
	
	  try {
	    
	    // The extension is searched from the end of the end guard; any ReaderException leaves the
	    // result without extension metadata or points.
	    Result extensionResult = extensionReader.decodeRow(rowNumber, row, endRange[1]);
	    decodeResult.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.getText());
	    decodeResult.putAllMetadata(extensionResult.getResultMetadata());
	    decodeResult.addResultPoints(extensionResult.getResultPoints());
	  } catch (ReaderException ignored) {
	    // continue
	  }
	
	  // Country lookup runs only for EAN_13 and UPC_A results.
	  if (barcodeFormat == BarcodeFormat.EAN_13 || barcodeFormat == BarcodeFormat.UPC_A) {
	    String countryID = countryCodeIdentifier.getCountryCode(resultString);
	    if (countryID != null) {
        decodeResult.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, countryID);
	    }
	  } 
	  
	   
	  return decodeResult;
   } catch (Throwable t) {
     // Rethrows everything, including NotFoundException and ChecksumException, without wrapping
     // and without declaring them.
     throw sneakyThrow(t);
   }
  }

  boolean checkChecksum(String s) throws FormatException {
    return checkStandardChecksum(s);
  }

  protected abstract int decodeMiddle(BitArray row,
                                      int[] startRange,
                                      StringBuilder resultBuilder) throws NotFoundException;

  abstract BarcodeFormat getBarcodeFormat();

  /**
   * Returning RuntimeException lets callers write "throw sneakyThrow(t)"; the unchecked cast to T
   * is erased, so t itself is thrown.
   */
  @SuppressWarnings("unchecked")
  static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

}
