package de.zentedor.tools.ui;

import android.view.View;

/**
 * Small view animations.
 */
public final class Animations {

	private Animations() {
	}

	/**
	 * Turns the view to the given angle, starting after delay milliseconds.
	 */
	public static void rotate(View view, float degree, long delay) {
		view.animate().rotation(degree).setStartDelay(delay).start();
	}
}
