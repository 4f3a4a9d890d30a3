/*
 * Encodes a text as a 150 x 150 Aztec symbol with zxing's writer, turns it into a bitmap through
 * CroppedLuminanceSourceTest.bitmapOf, and checks that AztecReader decodes the same text.
 */
package aztec.reader;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.aztec.AztecWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.barcode.CroppedLuminanceSourceTest;

@RunWith(RobolectricTestRunner.class)
public class AztecReaderTest {
	@Test
	public void readsAnAztecCode() throws Exception {
		assertEquals("Heizungscheck 2024", new AztecReader().decode(CroppedLuminanceSourceTest.bitmapOf(
				new AztecWriter().encode("Heizungscheck 2024", BarcodeFormat.AZTEC, 150, 150), 20)).getText());
	}
}
