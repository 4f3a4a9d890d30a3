/*
 * Decodes one MaxiCode symbol twice. The first pass reads a drawn image through MaxiCodeDecoder
 * with the pure-barcode hint. The second reads the module grid directly through
 * app.decode.MaxiCodeDecoder.
 */
package barcode.maxicode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import app.barcode.CroppedLuminanceSource;

@RunWith(RobolectricTestRunner.class)
public class MaxiCodeDecoderTest {

	/**
	 * zxing has no MaxiCode writer: a mode 4 symbol is built here with zxing's Reed-Solomon encoder
	 * and its module table.
	 */
	private static BitMatrix maxiCodeGrid(String text) throws Exception {
		// The 144 six-bit codewords: 0-9 primary data, 10-19 primary check words, 20-103 secondary
		// data, 104-143 secondary check words.
		int[] codewords = new int[144];
		int[] data = new int[94];
		Arrays.fill(data, 33);
		data[0] = 4;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Capitals map to 1-26, digits keep their character code, and a space is 32; 'H'
			// becomes 8.
			data[i + 1] = c == ' ' ? 32 : c >= '0' && c <= '9' ? c : c - 'A' + 1;
		}
		System.arraycopy(data, 0, codewords, 0, 10);
		System.arraycopy(data, 10, codewords, 20, 84);
		ReedSolomonEncoder encoder = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
		int[] primary = Arrays.copyOf(codewords, 20);
		encoder.encode(primary, 10);
		System.arraycopy(primary, 0, codewords, 0, 20);
		// Secondary check words are interleaved. Pass 0 takes the 42 even data words 20, 22 ...
		// 102 and puts its 20 check words at 104, 106 ... 142; pass 1 does the same with the odd
		// ones.
		for (int parity = 0; parity < 2; parity++) {
			int[] secondary = new int[62];
			for (int j = 0; j < 42; j++) {
				secondary[j] = codewords[20 + 2 * j + parity];
			}
			encoder.encode(secondary, 20);
			for (int j = 0; j < 20; j++) {
				codewords[104 + 2 * j + parity] = secondary[42 + j];
			}
		}

		Field table = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredField("BITNR");
		table.setAccessible(true);
		int[][] bitnr = (int[][]) table.get(null);
		BitMatrix grid = new BitMatrix(30, 33);
		for (int y = 0; y < 33; y++) {
			for (int x = 0; x < 30; x++) {
				int bit = bitnr[y][x];
				// Bit b is bit 5 - b % 6 of codeword b / 6, most significant first, so bit 7 is
				// mask 16 of codeword 1. Negative entries mark cells with no data.
				if (bit >= 0 && (codewords[bit / 6] & (1 << (5 - bit % 6))) != 0) {
					grid.set(x, y);
				}
			}
		}
		return grid;
	}

	/** Draws each module around the point the reader samples, in a 300 x 330 symbol. */
	private static BinaryBitmap image(BitMatrix grid) {
		int width = 300;
		int height = 330;
		byte[] pixels = new byte[width * height];
		Arrays.fill(pixels, (byte) 0xFF);
		// These two dark corners stretch the bounding rectangle of the dark pixels to the full
		// image, which the pure-barcode reader divides into the 30 x 33 grid.
		pixels[0] = 0;
		pixels[width * height - 1] = 0;
		for (int y = 0; y < 33; y++) {
			for (int x = 0; x < 30; x++) {
				if (grid.get(x, y)) {
					// Odd rows shift half a module right: x 0 lies at pixel 5 in even rows and 10
					// in odd ones. x 29 in odd rows reaches 300, so columns are clamped to 1-298.
					int ix = (x * width + width / 2 + (y & 1) * width / 2) / 30;
					int iy = (y * height + height / 2) / 33;
					for (int py = iy - 3; py <= iy + 3; py++) {
						for (int px = Math.max(ix - 3, 1); px <= Math.min(ix + 3, width - 2); px++) {
							pixels[py * width + px] = 0;
						}
					}
				}
			}
		}
		return new BinaryBitmap(new HybridBinarizer(new CroppedLuminanceSource(pixels, width, height, 0, 0, width, height, false)));
	}

	@Test
	public void readsAMaxiCodeSymbol() throws Exception {
		BitMatrix grid = maxiCodeGrid("HEIZUNG 42");

		assertEquals("HEIZUNG 42", new MaxiCodeDecoder().decode(image(grid),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
		assertEquals("HEIZUNG 42", new app.decode.MaxiCodeDecoder().decode(grid, null).getText());
	}
}
