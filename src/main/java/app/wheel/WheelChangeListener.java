package app.wheel;

/**
 * Told when the current item of a wheel changes.
 */
public interface WheelChangeListener {
	void onChanged(Painter wheel, int oldValue, int newValue);
}
