/*
 * Holds what BarcodeDetector.detect returns: the matrix that was searched, which may be a rotated
 * copy, and one eight-slot corner array per hit, in that matrix's coordinates.
 */
package app.barcode.detect;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

/**
 * <p>Encapsulates the result of detecting a barcode in an image.</p>
 */
public final class DetectionResult {

  private final BitMatrix bits;
  private final List<ResultPoint[]> patterns;

  public DetectionResult(BitMatrix bits, List<ResultPoint[]> patterns) {
    this.bits = bits;
    this.patterns = patterns;
  }

  public BitMatrix getBits() {
    return bits;
  }

  public List<ResultPoint[]> getPatterns() {
    return patterns;
  }

}
