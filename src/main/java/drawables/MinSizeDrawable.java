package drawables;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Wraps a drawable and gives it a fixed intrinsic width (horizontal) or height.
 */
public class MinSizeDrawable extends DrawableWrapper {

	private final int size;
	private final boolean horizontal;

	public MinSizeDrawable(Drawable drawable, int size, boolean horizontal) {
		super(drawable);
		this.size = size;
		this.horizontal = horizontal;
	}

	@Override
	public int getIntrinsicWidth() {
		return horizontal ? size : super.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return horizontal ? super.getIntrinsicHeight() : size;
	}
}
