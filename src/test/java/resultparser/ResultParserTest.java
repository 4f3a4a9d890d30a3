/*
 * Checks ResultParser.parseResult on Results with no raw bytes or points: an smtp: text becomes an
 * email result whose display text puts its three fields on separate lines, and a UPC_E code
 * normalizes to the expected twelve-digit product ID.
 */
package resultparser;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {
	@Test
	public void readsAnSmtpCode() {
		ParsedResult parsed = ResultParser.parseResult(new Result("smtp:service@example.de:Wartung:Bitte melden", null, null, BarcodeFormat.QR_CODE));

		assertEquals(EmailAddressParsedResult.class, parsed.getClass());
		assertEquals("service@example.de\nWartung\nBitte melden", parsed.getDisplayResult());
	}

	@Test
	public void expandsUpcEProductsToUpcA() {
		ParsedResult parsed = ResultParser.parseResult(new Result("01234565", null, null, BarcodeFormat.UPC_E));

		// The cast fails with ClassCastException unless parseResult returns a ProductData for
		// UPC_E input.
		assertEquals("012345000065", ((ProductData) parsed).getNormalizedProductID());
	}
}
