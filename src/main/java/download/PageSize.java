package download;

import java.util.Locale;

/**
 * Content types accepted by the loaders, as int codes with their file extensions.
 */
public final class PageSize {

	private static final int UNKNOWN = 0;
	private static final int APPLICATION_XML = 1;
	private static final int TEXT_XML = 2;
	private static final int APPLICATION_PDF = 3;

	private static final String[] CONTENT_TYPES = { null, "application/xml", "text/xml", "application/pdf" };
	private static final String[] EXTENSIONS = { null, "xml", "xml", "pdf" };

	/**
	 * XML responses.
	 */
	public static final int[] SIZES = { APPLICATION_XML, TEXT_XML };

	/**
	 * PDF files.
	 */
	public static final int[] DEFAULT = { APPLICATION_PDF };

	private PageSize() {
	}

	/**
	 * "text/xml; charset=UTF-8" gives TEXT_XML; null or an unknown type gives UNKNOWN.
	 */
	public static int parse(String contentType) {
		if (contentType == null) return UNKNOWN;
		int end = contentType.indexOf(';');
		String type = (end < 0 ? contentType : contentType.substring(0, end)).trim().toLowerCase(Locale.ROOT);
		for (int i = 1; i < CONTENT_TYPES.length; i++) {
			if (CONTENT_TYPES[i].equals(type)) return i;
		}
		return UNKNOWN;
	}

	static String extensionOf(int code) {
		return code > UNKNOWN && code < EXTENSIONS.length ? EXTENSIONS[code] : null;
	}
}
