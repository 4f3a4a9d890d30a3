/*
 * Holds eight address parts that are set once in the constructor and only read back through
 * getters. The fields are final and no argument is checked, so any part stays exactly as passed
 * in, null or empty included.
 */
package support;

/**
 * A postal address as found by the GPS dialog and carried in its "address" result extra.
 */
public final class AddressInfo {

	private final String street;
	private final String street2;
	private final String street3;
	private final String zip;
	private final String state;
	private final String countryCode;
	private final String county;
	private final String city;

	/**
	 * All eight parameters are Strings, so two arguments passed in the wrong order still compile;
	 * keep call sites in this exact order.
	 */
	public AddressInfo(String street, String street2, String street3, String zip, String state, String countryCode, String county, String city) {
		this.street = street;
		this.street2 = street2;
		this.street3 = street3;
		this.zip = zip;
		this.state = state;
		this.countryCode = countryCode;
		this.county = county;
		this.city = city;
	}

	public String getStreet() {
		return street;
	}

	public String getStreet2() {
		return street2;
	}

	public String getStreet3() {
		return street3;
	}

	public String getZip() {
		return zip;
	}

	public String getState() {
		return state;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCounty() {
		return county;
	}

	public String getCity() {
		return city;
	}
}
