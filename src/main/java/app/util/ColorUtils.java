package app.util;

import android.graphics.Color;

/**
 * Colour helpers on packed ARGB ints.
 */
public final class ColorUtils {

	/**
	 * Only fully opaque colours are valid.
	 */
	public static final boolean isValidColor(int color) {
		return Color.alpha(color) == 0xFF;
	}

	public static final int getAlpha(int color) {
		return Color.alpha(color);
	}

	/**
	 * The colour with its alpha replaced, e.g. withAlpha(0xFF112233, 0x80) is 0x80112233.
	 */
	public static final int withAlpha(int color, int alpha) {
		return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
	}
}
