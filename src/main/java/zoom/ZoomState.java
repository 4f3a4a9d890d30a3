package zoom;

import android.os.Parcel;

/**
 * Zoom of an image: the factor over the fitted size and the image point (0..1 of its width and
 * height) shown in the middle of the view. An invalid state means: show the image fitted.
 */
public final class ZoomState {
	boolean valid = false;
	float zoom = 1f;
	float focusX = 0.5f;
	float focusY = 0.5f;

	public ZoomState() {
	}

	public void invalidate() {
		valid = false;
		zoom = 1f;
		focusX = 0.5f;
		focusY = 0.5f;
	}

	void set(ZoomState other) {
		valid = other.valid;
		zoom = other.zoom;
		focusX = other.focusX;
		focusY = other.focusY;
	}

	public void readFromParcel(Parcel in) {
		valid = in.readInt() != 0;
		zoom = in.readFloat();
		focusX = in.readFloat();
		focusY = in.readFloat();
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(valid ? 1 : 0);
		out.writeFloat(zoom);
		out.writeFloat(focusX);
		out.writeFloat(focusY);
	}
}
