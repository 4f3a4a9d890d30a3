package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds touch events to a GestureDetector that reports to the given listener.
 */
public final class TouchHandler {

	private final GestureDetector detector;

	public TouchHandler(Context context, GestureDetector.OnGestureListener listener) {
		this.detector = new GestureDetector(context, listener);
	}

	public boolean handle(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
