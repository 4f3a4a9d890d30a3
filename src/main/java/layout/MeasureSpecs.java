package layout;

import android.view.View;

/**
 * Helpers for measure specs.
 */
public final class MeasureSpecs {

	private MeasureSpecs() {
	}

	/**
	 * The space a spec leaves: its size kept within min and max, or max when it is unspecified.
	 */
	public static int availableSize(int mode, int size, int max, int min) {
		if (mode == View.MeasureSpec.UNSPECIFIED) {
			return max;
		}
		return Math.max(min, Math.min(size, max));
	}
}
