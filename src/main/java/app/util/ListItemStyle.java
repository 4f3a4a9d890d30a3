/*
 * Reads the theme colours and the density-based sizes once, in the constructor, and keeps them in
 * final fields. Every other getter returns a constant, so two instances built from the same
 * context report the same look.
 */
package app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Look of a marker list row: the theme's text colours, a bold title, small paddings and a 48dp
 * image that is left out when missing.
 */
public final class ListItemStyle {
	private final int primaryTextColor;
	private final int secondaryTextColor;
	private final int paddingHorizontal;
	private final int paddingVertical;
	private final int imageSize;

	public ListItemStyle(Context context) {
		// The attributes are read in the order given, so index 0 is textColorPrimary and index 1
		// is textColorSecondary. A theme without them gives black and dark grey.
		final TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary, android.R.attr.textColorSecondary });
		try {
			primaryTextColor = a.getColor(0, Color.BLACK);
			secondaryTextColor = a.getColor(1, Color.DKGRAY);
		} finally {
			// Recycling in finally hands the TypedArray back even when getColor throws.
			a.recycle();
		}
		// Dp sizes become pixels by multiplying by the density and rounding. At density 1.5 that
		// gives 8dp to 12px, 4dp to 6px and 48dp to 72px.
		final float density = context.getResources().getDisplayMetrics().density;
		paddingHorizontal = Math.round(8 * density);
		paddingVertical = Math.round(4 * density);
		imageSize = Math.round(48 * density);
	}

	public final int getBackgroundColor() {
		return Color.TRANSPARENT;
	}

	public final int getPrimaryTextColor() {
		return primaryTextColor;
	}

	public final int getSecondaryTextColor() {
		return secondaryTextColor;
	}

	/**
	 * Left and right share one value, as do top and bottom.
	 */
	public final int getPaddingLeft() {
		return paddingHorizontal;
	}

	public final int getPaddingTop() {
		return paddingVertical;
	}

	public final int getPaddingRight() {
		return paddingHorizontal;
	}

	public final int getPaddingBottom() {
		return paddingVertical;
	}

	public final boolean isPrimaryHtml() {
		return false;
	}

	public final boolean isSecondaryHtml() {
		return false;
	}

	public final boolean isPrimaryBold() {
		return true;
	}

	public final boolean isPrimaryItalic() {
		return false;
	}

	public final boolean isSecondaryBold() {
		return false;
	}

	public final boolean isSecondaryItalic() {
		return false;
	}

	/**
	 * 0 keeps the size the row layout gives the image.
	 */
	public final int getDefaultWidth() {
		return 0;
	}

	public final int getDefaultHeight() {
		return 0;
	}

	public final int getImageWidth() {
		return imageSize;
	}

	public final int getImageHeight() {
		return imageSize;
	}

	public final boolean isImageCollapsible() {
		return true;
	}

	public final boolean isScaledImage() {
		return false;
	}

	/**
	 * Corner radius of a scaled image; square corners.
	 */
	public final int getImageScale() {
		return 0;
	}
}
