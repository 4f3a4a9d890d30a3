package download;

import java.util.Locale;

/**
 * Checks a file name's extension against PageSize codes.
 */
public final class ExtensionFilter {

	private ExtensionFilter() {
	}

	/**
	 * Null or empty codes allow every name; otherwise the extension must belong to one of the codes.
	 */
	public static boolean isAllowed(String fileName, int[] codes) {
		if (codes == null || codes.length == 0) return true;
		if (fileName == null) return false;
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) return false;
		String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
		for (int code : codes) {
			if (extension.equals(PageSize.extensionOf(code))) return true;
		}
		return false;
	}
}
