package app.sync;

/**
 * Decoder of the vendor's licence QR codes. Their key is not part of this project, so this
 * stand-in decodes nothing: every code gives an empty parameter string, which carries no licence
 * id and so leaves the user logged out.
 */
public final class Crypto {

	private Crypto() {
	}

	public static String encrypt(String code) {
		return "";
	}
}
