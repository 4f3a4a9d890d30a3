/*
 * Encodes eight digits as a UPC-E symbol with zxing's writer, turns it into a bitmap through
 * CroppedLuminanceSourceTest.bitmapOf, and checks that UpcEReader returns the same text and
 * reports UPC-E.
 */
package barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.oned.UPCEWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.barcode.CroppedLuminanceSourceTest;

@RunWith(RobolectricTestRunner.class)
public class UpcEReaderTest {
	@Test
	public void readsAUpcECode() throws Exception {
		Result result = new UpcEReader().decode(CroppedLuminanceSourceTest.bitmapOf(
				new UPCEWriter().encode("01234565", BarcodeFormat.UPC_E, 200, 40), 10));

		assertEquals("01234565", result.getText());
		assertEquals(BarcodeFormat.UPC_E, result.getBarcodeFormat());
	}
}
