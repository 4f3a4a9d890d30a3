/*
 * Finds barcode areas in a black-and-white image by looking for a fixed start run sequence and a
 * fixed stop run sequence, and records the corners of the rows each one covers. detect calls
 * collectPatternRows, which calls findAllPatterns over and over. findAllPatterns runs
 * findFinderPatterns once for each sequence, and that tests single rows with findSymbolSpan, which
 * scores run widths with computeError. If one pass finds nothing, the matrix is turned 180 degrees
 * with mirrorRows and searched again.
 */
package app.barcode.detect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class BarcodeDetector {

  /**
   * Expected run widths in modules. Runs alternate between set and unset pixels and start with a
   * set run; this one is 17 modules wide, and the stop sequence below has nine runs and 18
   * modules.
   */
  private static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
  private static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};
  // Result slots for the corners found for the start and the stop pattern
  private static final int[] LEFT_PATTERNS = {0, 4, 1, 5};
  /**
   * With the array above, slots 0, 1, 2 and 3 hold the outer top-left, bottom-left, top-right and
   * bottom-right corners. Slots 4 and 5 hold the start sequence's right edge and slots 6 and 7 the
   * stop sequence's left edge, top before bottom.
   */
  private static final int[] RIGHT_PATTERNS = {6, 2, 7, 3};

  /**
   * The second pass works on a clone, so the caller's matrix is left unchanged. The returned
   * matrix is the one the points were found in.
   */
  public static DetectionResult detect(BinaryBitmap image, Map<DecodeHintType,?> hints, boolean multiple) throws NotFoundException {
    BitMatrix matrix = image.getBlackMatrix();
    List<ResultPoint[]> barcodeCoordinates = collectPatternRows(multiple, matrix);
    if (barcodeCoordinates.isEmpty()) {
      matrix = matrix.clone();
      mirrorRows(matrix);
      barcodeCoordinates = collectPatternRows(multiple, matrix);
    }
    return new DetectionResult(matrix, barcodeCoordinates);
  }

  /**
   * Without multiple, it returns at most one hit. With multiple, each next search starts at the
   * hit's top-right corner (slot 2, else slot 4). When that search finds nothing, it starts again
   * at x 0, five rows below the lowest bottom corner found so far, and stops once a search from
   * the left edge also finds nothing.
   */
  private static List<ResultPoint[]> collectPatternRows(boolean multiple, BitMatrix matrix) {
    List<ResultPoint[]> barcodeCoordinates = new ArrayList<>();
    int minX = 0;
    int minY = 0;
    boolean lastRotated = false;
    while (minY < matrix.getHeight()) {
      ResultPoint[] maxima = BarcodeDetector.findAllPatterns(matrix, minY, minX);
      if (maxima[0] == null && maxima[3] == null) {
        if (lastRotated) {
          // Continue below the lowest barcode found so far, starting at the left edge again
          lastRotated = false;
          minX = 0;
          for (ResultPoint[] maxima2 : barcodeCoordinates) {
            if (maxima2[1] != null) {
              minY = (int) Math.max(minY, maxima2[1].getY());
            }
            if (maxima2[3] != null) {
              minY = Math.max(minY, (int) maxima2[3].getY());
            }
          }
          minY += 5;
          continue;
        }
        break;
      } else {
        barcodeCoordinates.add(maxima);
        if (multiple) {
          lastRotated = true;
          if (maxima[2] != null) {
            minX = (int) maxima[2].getX();
            minY = (int) maxima[2].getY();
          } else {
            minX = (int) maxima[4].getX();
            minY = (int) maxima[4].getY();
          }
          continue;
        }
        break;
      }
    }

    return barcodeCoordinates;
  }
  /**
   * Writes row into next, mirrored left to right, after clearing next. For example, with size 5 a
   * set bit 1 becomes bit 3.
   */
  static BitArray reflectBits(BitArray row, BitArray next) {
    next.clear();
    int rowSize = row.getSize();
    for (int i = 0; i < rowSize; ++i) {
      if (row.get(i)) {
        next.set(rowSize - 1 - i);
      }
    }
    return next;
  }

  private static void placePatterns(ResultPoint[] result, ResultPoint[] found, int[] map) {
    for (int i = 0; i < map.length; i++) {
      result[map[i]] = found[i];
    }
  }

  /**
   * Turns the matrix 180 degrees in place: row y swaps with row height-1-y and both rows are
   * mirrored. Both rows are read before either is written, so with an odd height the middle row
   * ends up mirrored.
   */
  static void mirrorRows(BitMatrix matrix) {
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    BitArray topRow = new BitArray(width);
    BitArray bottomRow = new BitArray(width);
    BitArray other = new BitArray(width);
    for (int y = 0; y < (height + 1) / 2; ++y) {
      // swap topRow with bottomRow, mirroring both
      topRow = matrix.getRow(y, topRow);
      bottomRow = matrix.getRow(height - 1 - y, bottomRow);

      matrix.setRow(y, reflectBits(bottomRow, other));
      matrix.setRow(height - 1 - y, reflectBits(topRow, other));
    }
  }

  /**
   * Returns the start x and end x of the first place in the row, between from and to, whose runs
   * match symbol, or null if there is none. The end is the x where the last run stops, or to - 1
   * at the end of the row; counters is scratch space of symbol.length entries.
   */
  private static int[] findSymbolSpan(BitMatrix matrix, int from, int row, int to, boolean rotate,
      int[] symbol, int[] counters) {
    Arrays.fill(counters, 0, counters.length, 0);
    int patternLength = symbol.length;

    boolean isWhite = rotate;
    int counterPosition = 0;


    int preCount = 0;

    // Step left over at most 3 set pixels before the start
    while (matrix.get(from, row) && from > 0) {
      if (preCount++ >= 3) {
        break;
      }
      from --;
    }
    int patternStart = from;

    for (int x = from; x < to; x ++) {
      if (matrix.get(x, row) ^ isWhite) {
        counters[counterPosition] ++;
      } else {
        // A colour change with every counter filled completes a candidate. A score under 107 is
        // accepted; otherwise the window slides by two runs so that it still begins with a set
        // run.
        if (counterPosition == patternLength - 1) {
          int error = computeError(counters, symbol, 204);
          if (error < 107) {
            return new int[] {patternStart, x};
          }

          // Shift counter left by 2 spaces, keep the last 2 substring and append a new counter for a new match
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, patternLength - 2);
          counters[patternLength - 2] = 0;
          counters[patternLength - 1] = 0;
          counterPosition --;
        } else {
          counterPosition ++;
        }
        counters[counterPosition] = 1;
        isWhite = ! isWhite;
      }
    }

    if (counterPosition == patternLength - 1) {
      int error = computeError(counters, symbol, 204);
      if (error < 107) {
        return new int[] {patternStart, to - 1};
      }
    }
    return null;
  }

  /**
   * Returns four points: the start x and end x of the span on its topmost row, then on its last
   * row, or all four null. Every fifth row from minY is tried, each from minX, and a hit is then
   * followed upward row by row.
   */
  private static ResultPoint[] findFinderPatterns(BitMatrix matrix, int rowsize, int colsize,
      int minY, int minX, int[] searchedPattern) {

    ResultPoint[] result = new ResultPoint[4];
    int[] counters = new int[searchedPattern.length];
    int y = minY;
    int x = minX;

    boolean found = false;

    int[] pos;
    // Search downward in steps of 5 rows
    while (y < rowsize) {
      pos = findSymbolSpan(matrix, x, y, colsize, false, searchedPattern, counters);

      // If we have a match...
      if (pos != null) {

        // ...move up to the first row that still matches
        while (y > 0) {
          y --;
          int[] newPos = findSymbolSpan(matrix, x, y, colsize, false, searchedPattern, counters);
          if (newPos == null) {
            y ++;
            break;
          }
          pos = newPos;
        }
        result[0] = new ResultPoint(pos[0], y);
        result[1] = new ResultPoint(pos[1], y);
        found = true;
        break;
      }
      y += 5;
    }
    int endY = y + 1;

    if (found) {
      // Follow the pattern down to the last row where it still lines up
      int[] prevPos = new int[] {(int) result[0].getX(), (int) result[1].getX()};
      int misses = 0;

      // Each lower row is searched from the previous start x. It counts only if both ends are
      // within 5 pixels of the last accepted span. On the 27th miss in a row the loop ends, and
      // subtracting misses + 1 moves endY back to the last accepted row: a last hit at 200 with
      // misses at 201–227 gives 227 - 27 = 200.
      while (endY < rowsize) {
        pos = findSymbolSpan(matrix, prevPos[0], endY, colsize, false, searchedPattern, counters);

        if (pos != null && Math.abs(prevPos[0] - pos[0]) < 5 && Math.abs(prevPos[1] - pos[1]) < 5) {
          misses = 0;
          prevPos = pos;
        }  else {
          if (misses > 25) {
            break;
          }
          misses ++;
        }

        endY ++;
      }
      endY -= misses + 1;

      result[2] = new ResultPoint(prevPos[0], endY);
      result[3] = new ResultPoint(prevPos[1], endY);
    }

    // No match if there were less than 10 rows
    if (endY - y < 10) {
      for (int i = 0; i < 4; i ++) {
        result[i] = null;
      }
    }


    return result;
  }

  /**
   * Builds the eight-slot array. When the start sequence is found, the stop search begins at its
   * top-right corner (slot 4). Slots for a sequence that was not found stay null.
   */
  private static ResultPoint[] findAllPatterns(BitMatrix matrix, int minY, int minX) {
    int rowsize = matrix.getHeight();
    int colsize = matrix.getWidth();


    ResultPoint[] cornerPoints = new ResultPoint[8];
    ResultPoint[] maxiums = BarcodeDetector.findFinderPatterns(matrix, rowsize, colsize, minY, minX, START_PATTERN);
    placePatterns(cornerPoints, maxiums, LEFT_PATTERNS);

    if (cornerPoints[4] != null) {
      minX = (int) cornerPoints[4].getX();
      minY = (int) cornerPoints[4].getY();
    }

    maxiums = BarcodeDetector.findFinderPatterns(matrix, rowsize, colsize, minY, minX, STOP_PATTERN);
    placePatterns(cornerPoints, maxiums, RIGHT_PATTERNS);
    return cornerPoints;
  }

  /**
   * pattern holds the measured pixel runs and sample holds the expected modules. unitWidth is
   * pixels per module times 256, and each run may be off by at most 204/256 of a module. Example:
   * runs 16,2,2,2,2,2,3,5 (34 px) give unitWidth 512 and tolerance 408; the last two runs are off
   * by 256 each, so the score is 512/34 = 15.
   */
  private static int computeError(int[] pattern, int[] sample, int maxEncodedWidth) {
    int patternLength = pattern.length;

    int unitBarWidth = 0;
    int barWidth = 0;

    for (int i = 0; i < patternLength; i ++) {
      unitBarWidth += pattern[i];
      barWidth += sample[i];
    }

    if (unitBarWidth < barWidth) {
      return Integer.MAX_VALUE;
    }

    int unitWidth = (unitBarWidth << 8) / barWidth;
    int tolerance = (maxEncodedWidth * unitWidth) >> 8;

    int totalVariance = 0;
    for (int x = 0; x < patternLength; x ++) {
      int measuredCounterWidth = pattern[x] << 8;
      int scaledCounterWidth = sample[x] * unitWidth;

      if (measuredCounterWidth > scaledCounterWidth) {
        if (measuredCounterWidth - scaledCounterWidth > tolerance) {
          return Integer.MAX_VALUE;
        }
        totalVariance += measuredCounterWidth - scaledCounterWidth;
      } else {
        if (scaledCounterWidth - measuredCounterWidth > tolerance) {
          return Integer.MAX_VALUE;
        }
        totalVariance += scaledCounterWidth - measuredCounterWidth;
      }
    }
    return totalVariance / unitBarWidth;
  }
}
