/*
 * Checks that the detector finds exactly one PDF417 symbol in a code drawn with a 20-pixel white
 * border, and that its corner points are enough for zxing's scanning decoder to recover the text.
 */
package app.barcode.detect;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.barcode.CroppedLuminanceSourceTest;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDetectorTest {
	@Test
	public void findsThePdf417CornersZxingDecodesFrom() throws Exception {
		DetectionResult result = BarcodeDetector.detect(CroppedLuminanceSourceTest.bitmapOf(
				new PDF417Writer().encode("Anlage 42", BarcodeFormat.PDF_417, 400, 150), 20), null, false);

		assertEquals(1, result.getPatterns().size());
		ResultPoint[] p = result.getPatterns().get(0);
		// Codeword width bounds come from the two corner pairs. The PDF417 stop pattern is 18
		// modules and the start pattern 17, so 17/18 scales the stop width to the start's module
		// count. The cast happens before the multiply, so the arithmetic is integer.
		int startWidth = (int) Math.abs(p[4].getX() - p[0].getX());
		int stopWidth = (int) Math.abs(p[2].getX() - p[6].getX()) * 17 / 18;
		assertEquals("Anlage 42", PDF417ScanningDecoder.decode(result.getBits(), p[4], p[5], p[6], p[7],
				Math.min(startWidth, stopWidth), Math.max(startWidth, stopWidth)).getText());
	}
}
