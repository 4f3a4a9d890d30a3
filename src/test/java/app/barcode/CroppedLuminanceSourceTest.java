/*
 * Checks that CroppedLuminanceSource reads only its window of a wider grey frame. bitmapOf lets
 * other tests turn an encoded BitMatrix into a bordered bitmap read through the same class.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CroppedLuminanceSourceTest {

	/** The matrix as grey bytes (black 0, white 255) inside a white border, read through CroppedLuminanceSource. */
	public static BinaryBitmap bitmapOf(BitMatrix matrix, int border) {
		// The border is added on every side, so a 200x200 matrix with border 20 becomes 240x240.
		int width = matrix.getWidth() + 2 * border;
		int height = matrix.getHeight() + 2 * border;
		byte[] pixels = new byte[width * height];
		// The byte cast keeps the bit pattern 0xFF, so every pixel not overwritten below stays
		// white.
		Arrays.fill(pixels, (byte) 0xFF);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				if (matrix.get(x, y)) {
					pixels[(y + border) * width + x + border] = 0;
				}
			}
		}
		return new BinaryBitmap(new HybridBinarizer(new CroppedLuminanceSource(pixels, width, height, 0, 0, width, height, false)));
	}

	@Test
	public void readsOnlyTheCroppedPartOfAWiderFrame() throws Exception {
		BitMatrix left = new QRCodeWriter().encode("links", BarcodeFormat.QR_CODE, 200, 200);
		BitMatrix right = new QRCodeWriter().encode("rechts", BarcodeFormat.QR_CODE, 200, 200);
		// Row-major frame 400 wide: row y starts at y*400, with the left code at offsets 0..199
		// and the right code at offsets 200..399.
		byte[] frame = new byte[400 * 200];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				frame[y * 400 + x] = left.get(x, y) ? 0 : (byte) 0xFF;
				frame[y * 400 + 200 + x] = right.get(x, y) ? 0 : (byte) 0xFF;
			}
		}

		// The window starts at x 200, so reading "rechts" rather than "links" shows the offset is
		// applied.
		CroppedLuminanceSource source = new CroppedLuminanceSource(frame, 400, 200, 200, 0, 200, 200, false);

		assertEquals("rechts", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
