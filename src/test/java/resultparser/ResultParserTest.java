package resultparser;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.barcode.CroppedLuminanceSourceTest;

@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {
	@Test
	public void readsAnSmtpCode() throws Exception {
		Result scan = new QRCodeReader().decode(CroppedLuminanceSourceTest.bitmapOf(
				new QRCodeWriter().encode("smtp:service@example.de:Wartung:Bitte melden", BarcodeFormat.QR_CODE, 200, 200), 0));

		ParsedResult parsed = ResultParser.parseResult(scan);

		assertEquals(EmailAddressParsedResult.class, parsed.getClass());
		assertEquals("service@example.de\nWartung\nBitte melden", parsed.getDisplayResult());
	}

	@Test
	public void expandsUpcEProductsToUpcA() {
		ParsedResult parsed = ResultParser.parseResult(new Result("01234565", null, null, BarcodeFormat.UPC_E));

		assertEquals("012345000065", ((ProductData) parsed).getNormalizedProductID());
	}
}
