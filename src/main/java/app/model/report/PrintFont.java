/*
 * Three printable font families, each mapped to an Android Typeface and to a font name string,
 * with sans serif as the default. Both lookups fall back to the monospace choice through their
 * default branch.
 */
package app.model.report;

import android.graphics.Typeface;

public enum PrintFont {
	print_SANS_SERIF,
	print_SERIF,
	print_MONOSPACE;
	
	public static final PrintFont DEFAULT = print_SANS_SERIF;
	
	public final Typeface getTypeface() {
		switch (this) {
		case print_SANS_SERIF:
			return Typeface.SANS_SERIF;
		case print_SERIF:
			return Typeface.SERIF;
		case print_MONOSPACE:
		default:
			return Typeface.MONOSPACE;
		}
	}
	
	public final String getFontName() {
		switch (this) {
		case print_SANS_SERIF:
			return "Roboto";
		case print_SERIF:
			return "Times New Roman";
		case print_MONOSPACE:
		default:
			return "Courier";
		}
	}	
}
