/*
 * Names the attribute array and index constants of two styleables, a font family and one font
 * inside it, so code in other packages can read them under these names. Each index named with the
 * FALLBACK suffix goes with the index named just above it and refers to the android-namespace
 * attribute of the same setting.
 */
package styles;

import de.zentedor.zvplan.app.R;

public final class FontFamilyAttrs {
	/**
	 * The array is shared, not copied, so writing into FAMILY also changes the source array.
	 */
	public static final int[] FAMILY = R.styleable.FontFamily;
	public static final int PROVIDER_AUTHORITY = R.styleable.FontFamily_fontProviderAuthority;
	public static final int PROVIDER_PACKAGE = R.styleable.FontFamily_fontProviderPackage;
	public static final int PROVIDER_QUERY = R.styleable.FontFamily_fontProviderQuery;
	public static final int PROVIDER_CERTS = R.styleable.FontFamily_fontProviderCerts;
	public static final int FETCH_STRATEGY = R.styleable.FontFamily_fontProviderFetchStrategy;
	public static final int FETCH_TIMEOUT = R.styleable.FontFamily_fontProviderFetchTimeout;
	public static final int FAMILY_VARIATION_SETTINGS = R.styleable.FontFamily_fontProviderSystemFontFamily;
	/**
	 * The array is shared as well, so writing into FONT also changes the source array.
	 */
	public static final int[] FONT = R.styleable.FontFamilyFont;
	public static final int FONT_WEIGHT = R.styleable.FontFamilyFont_fontWeight;
	public static final int FONT_WEIGHT_FALLBACK = R.styleable.FontFamilyFont_android_fontWeight;
	public static final int FONT_STYLE = R.styleable.FontFamilyFont_fontStyle;
	public static final int FONT_STYLE_FALLBACK = R.styleable.FontFamilyFont_android_fontStyle;
	public static final int TTC_INDEX = R.styleable.FontFamilyFont_ttcIndex;
	public static final int TTC_INDEX_FALLBACK = R.styleable.FontFamilyFont_android_ttcIndex;
	public static final int VARIATION_SETTINGS = R.styleable.FontFamilyFont_fontVariationSettings;
	public static final int VARIATION_SETTINGS_FALLBACK = R.styleable.FontFamilyFont_android_fontVariationSettings;
	public static final int FONT_FILE = R.styleable.FontFamilyFont_font;
	public static final int FONT_FILE_FALLBACK = R.styleable.FontFamilyFont_android_font;
}
