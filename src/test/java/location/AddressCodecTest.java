/*
 * Round-trips an AddressInfo through AddressCodec.formatAddress and parseAddress, and checks that
 * a null address formats into text that parses to empty fields.
 */
package location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AddressInfo;

@RunWith(RobolectricTestRunner.class)
public class AddressCodecTest {

	@Test
	public void formattedAddressParsesBackWithEveryFieldInItsPlace() {
		// Every field holds a different value, so two fields swapped in the format would show up.
		// The fifth argument comes back from getState, the seventh from getCounty and the eighth
		// from getCity.
		AddressInfo source = new AddressInfo("Hauptstraße 5", "Hinterhaus", "3. OG", "10115", "Berlin", "DE", "Mitte", "Berlin-Mitte");
		AddressInfo read = AddressCodec.parseAddress(AddressCodec.formatAddress(source));
		assertEquals("Hauptstraße 5", read.getStreet());
		assertEquals("Hinterhaus", read.getStreet2());
		assertEquals("3. OG", read.getStreet3());
		assertEquals("10115", read.getZip());
		assertEquals("Berlin", read.getState());
		assertEquals("DE", read.getCountryCode());
		assertEquals("Mitte", read.getCounty());
		assertEquals("Berlin-Mitte", read.getCity());
	}

	@Test
	public void missingAddressGivesEmptyFields() {
		AddressInfo read = AddressCodec.parseAddress(AddressCodec.formatAddress(null));
		assertEquals("", read.getCity());
		assertEquals("", read.getCountryCode());
	}
}
