package app.wheel;

/**
 * Told when a wheel starts and stops scrolling.
 */
public interface WheelScrollListener {
	void onScrollingStarted(Painter wheel);

	void onScrollingFinished(Painter wheel);
}
