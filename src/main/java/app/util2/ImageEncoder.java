package app.util2;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.util.StringUtils;

/**
 * Base64 text for images and plist data.
 */
public final class ImageEncoder {

	private ImageEncoder() {
	}

	/** The compressed bitmap as Base64 text without line breaks; null for a null bitmap. */
	public static final String encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		if (bitmap == null) {
			return null;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bitmap.compress(format, quality, out)) {
			return null;
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The UTF-8 text held by Base64 data; null for null or invalid data. */
	public static final String decode(String data) {
		final byte[] bytes = decodeBytes(data);
		return bytes == null ? null : new String(bytes, StringUtils.UTF8);
	}

	/**
	 * The bytes of the file fileName. Unless bytesOnly is set, a name that is no existing file is
	 * taken as Base64 data and decoded.
	 */
	public static final byte[] loadBytes(String fileName, boolean bytesOnly) {
		final File file = new File(fileName);
		if (file.isFile()) {
			return FileUtils.readBytes(file);
		}
		return bytesOnly ? null : decodeBytes(fileName);
	}

	private static final byte[] decodeBytes(String data) {
		if (data == null) {
			return null;
		}
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			Logger.warn(ImageEncoder.class, e);
			return null;
		}
	}
}
