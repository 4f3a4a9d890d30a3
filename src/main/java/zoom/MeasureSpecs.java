/*
 * Drives the image matrix of a ZoomHost view from a ZoomState, which holds a zoom over the fitted
 * scale plus the image fraction shown at the view's centre. onMeasure records the view size, and
 * refresh rebuilds the matrix from the fit scale and the state. Pinch, double tap and drag
 * gestures adjust the matrix in place. Every change goes through apply, which keeps the image
 * inside the view and writes the focus back into the state, so the state always matches what is
 * shown and can be saved and restored. Nothing is laid out until the view and the drawable both
 * have a positive size, and gestures are ignored until refresh has made the state valid.
 */
package zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import app.ui.base.ViewCallback;

/**
 * Zoom engine of an image view: fits the image by the scale type, zooms by pinch and double tap
 * within the zoom range and pans the zoomed image, keeping it inside the view.
 */
public final class MeasureSpecs {

	private final ZoomHost host;
	private final Matrix matrix = new Matrix();
	/**
	 * Scratch buffer for Matrix.getValues, reused by apply and storeFocus.
	 */
	private final float[] values = new float[9];
	private final Point drawableSize = new Point();
	private final PointF last = new PointF();
	private final ZoomState zoomState = new ZoomState();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	private float minZoom = 1f;
	private float maxZoom = 3f;
	/**
	 * Current factor over the fitted scale, kept within minZoom..maxZoom by refresh and zoomBy.
	 */
	private float zoom = 1f;
	/**
	 * Stays 0 until the first onMeasure, and refresh does nothing until then.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;
	private View.OnTouchListener touchListener = null;
	private GestureDetector.OnDoubleTapListener doubleTapListener = null;
	private ViewCallback touchImageViewListener = null;

	public MeasureSpecs(Context context, ZoomHost host) {
		this.host = host;
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Touches are consumed in handleTouch, so without a double-tap listener the view's
				// own click handling is triggered here instead.
				return doubleTapListener != null ? doubleTapListener.onSingleTapConfirmed(e) : MeasureSpecs.this.host.getView().performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				final boolean consumed = doubleTapListener != null && doubleTapListener.onDoubleTap(e);
				// Toggles between the range ends. With min 1 and max 3, zoom 1 gives a factor of
				// 3, while zoom 1.5 gives 1/1.5 and lands back on 1. The zoom happens even when
				// the listener consumed the tap.
				zoomBy((zoom == minZoom ? maxZoom : minZoom) / zoom, e.getX(), e.getY());
				return consumed;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(e);
			}
		});
		host.setClickableOfView(true);
		host.setOnTouchListenerOfView(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handleTouch(v, event);
			}
		});
	}

	/**
	 * MATRIX only keeps the view on its matrix; every other type says how the image is fitted.
	 */
	public void setScaleType(ImageView.ScaleType type) {
		// A null or MATRIX type keeps the previous fit type, while the view itself is always
		// switched to MATRIX so that the image matrix takes effect.
		if (type != null && type != ImageView.ScaleType.MATRIX) {
			scaleType = type;
		}
		host.setScaleTypeOfView(ImageView.ScaleType.MATRIX);
		refresh();
	}

	public ImageView.ScaleType getScaleType() {
		return scaleType;
	}

	public void setZoomRange(float min, float max) {
		minZoom = min;
		maxZoom = max;
		// Only the current zoom is clamped, and nothing is redrawn; the new range shows on the
		// next refresh or gesture. If min exceeds max, the result is min.
		zoom = Math.max(minZoom, Math.min(zoom, maxZoom));
	}

	/**
	 * How many times the view size an image needs to stay sharp at the largest zoom.
	 */
	public int getScaleFactor() {
		// For example, maxZoom 2.5 gives 3.
		return (int) Math.ceil(maxZoom);
	}

	public ZoomState getZoomState() {
		// Returns the live instance rather than a copy. The focus is read from the matrix only
		// when valid; an invalid state keeps its defaults.
		if (zoomState.valid) {
			storeFocus();
		}
		return zoomState;
	}

	public void restoreZoomState(ZoomState state) {
		if (state != null) {
			// When the view or drawable has no size yet, refresh returns early and the copied
			// state is applied later from onMeasure.
			zoomState.set(state);
			refresh();
		}
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		doubleTapListener = listener;
	}

	public void setOnTouchImageViewListener(ViewCallback listener) {
		touchImageViewListener = listener;
	}

	/**
	 * Sizes the view like an image view would (the spec size, at most the image size when wrapped)
	 * and fits the image into it.
	 */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec, View view) {
		host.getDrawableSize(drawableSize);
		// Content size is the drawable plus padding, with a negative drawable size counted as 0.
		// With an 800-wide drawable and no padding, AT_MOST 500 gives 500, EXACTLY 300 gives 300,
		// and UNSPECIFIED gives 800.
		final int width = View.resolveSize(Math.max(drawableSize.x, 0) + view.getPaddingLeft() + view.getPaddingRight(), widthMeasureSpec);
		final int height = View.resolveSize(Math.max(drawableSize.y, 0) + view.getPaddingTop() + view.getPaddingBottom(), heightMeasureSpec);
		host.setMeasuredDimensionOfView(width, height);
		// The stored size includes padding, and the fit scales are computed against it.
		viewWidth = width;
		viewHeight = height;
		refresh();
	}

	/**
	 * The zoom is applied when drawing starts, so a restored zoom finds the view measured.
	 */
	public void onDraw(Canvas canvas) {
		if (!zoomState.valid) {
			refresh();
		}
	}

	/**
	 * Lays the image out again: fitted when the zoom state is invalid, else as the state says.
	 */
	public void refresh() {
		host.getDrawableSize(drawableSize);
		// Without both sizes the matrix and the state stay untouched, so a restored state waits
		// for later.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableSize.x <= 0 || drawableSize.y <= 0) {
			return;
		}
		if (!zoomState.valid) {
			// Resets to zoom 1 at the centre and then marks the state valid, so the fitted layout
			// becomes the state that gestures change.
			zoomState.invalidate();
			zoomState.valid = true;
		}
		zoom = Math.max(minZoom, Math.min(zoomState.zoom, maxZoom));
		final float scaleX = fitScaleX() * zoom;
		final float scaleY = fitScaleY() * zoom;
		matrix.setScale(scaleX, scaleY);
		// Places the focus point at the view centre. With a 400x400 view, a 200x100 drawable,
		// FIT_CENTER and zoom 1, the scale is min(2, 4) = 2, and focus 0.5 gives tx = 200 -
		// 0.5*200*2 = 0 and ty = 200 - 0.5*100*2 = 100.
		matrix.postTranslate(viewWidth / 2f - zoomState.focusX * drawableSize.x * scaleX, viewHeight / 2f - zoomState.focusY * drawableSize.y * scaleY);
		apply();
	}

	/**
	 * FIT_START and FIT_END reach the default branch, so they scale like FIT_CENTER and are placed
	 * by the focus like every other type.
	 */
	private float fitScaleX() {
		final float sx = (float) viewWidth / drawableSize.x;
		final float sy = (float) viewHeight / drawableSize.y;
		switch (scaleType) {
		case CENTER:
			return 1f;
		case CENTER_CROP:
			return Math.max(sx, sy);
		case CENTER_INSIDE:
			return Math.min(1f, Math.min(sx, sy));
		case FIT_XY:
			return sx;
		default:
			return Math.min(sx, sy);
		}
	}

	private float fitScaleY() {
		// Only FIT_XY scales the two axes independently.
		return scaleType == ImageView.ScaleType.FIT_XY ? (float) viewHeight / drawableSize.y : fitScaleX();
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		if (!zoomState.valid) {
			return;
		}
		// The target is clamped first, and the matrix gets the relative step. With zoom 2.5, max 3
		// and a pinch factor of 1.5, the target is 3 and the applied factor is 1.2.
		final float target = Math.max(minZoom, Math.min(zoom * factor, maxZoom));
		final float applied = target / zoom;
		zoom = target;
		zoomState.zoom = target;
		// Scaling about the focus point in view coordinates keeps that point under the fingers or
		// the tap.
		matrix.postScale(applied, applied, focusX, focusY);
		apply();
		notifyMoved();
	}

	private boolean handleTouch(View v, MotionEvent event) {
		// Both detectors see every event, including ones that the switch below ignores.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Drag is skipped while a pinch is running, but last is still updated so that the
			// first move after the pinch does not jump.
			if (!scaleDetector.isInProgress() && zoomState.valid) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				apply();
				notifyMoved();
			}
			last.set(event.getX(), event.getY());
			break;
		default:
			break;
		}
		if (touchListener != null) {
			// The external listener is only informed; its result is ignored and the event is
			// always consumed.
			touchListener.onTouch(v, event);
		}
		return true;
	}

	private void notifyMoved() {
		if (touchImageViewListener != null) {
			touchImageViewListener.onViewBound(host.getView());
		}
	}

	/**
	 * Keeps the image inside the view (centred where it is smaller) and hands the matrix on.
	 */
	private void apply() {
		matrix.getValues(values);
		final float imageWidth = drawableSize.x * values[Matrix.MSCALE_X];
		final float imageHeight = drawableSize.y * values[Matrix.MSCALE_Y];
		// The correction is added after any scale or translate, so every matrix handed on keeps
		// the image bounded.
		matrix.postTranslate(correction(values[Matrix.MTRANS_X], viewWidth, imageWidth), correction(values[Matrix.MTRANS_Y], viewHeight, imageHeight));
		// Runs after the correction, so the stored focus describes the image as it is finally
		// shown.
		storeFocus();
		host.setImageMatrixOfView(matrix);
	}

	/**
	 * Content that fits is centred: view 400, content 300 and trans 10 gives 40, so the image ends
	 * at x 50. Larger content is snapped to the edges: content 600 with trans 30 gives -30, and
	 * with trans -250 it gives +50, ending at -200.
	 */
	private static float correction(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	private void storeFocus() {
		if (drawableSize.x <= 0 || drawableSize.y <= 0) {
			return;
		}
		matrix.getValues(values);
		// This inverts the translation in refresh and yields the image fraction under the view
		// centre. With view 400, tx 0, drawable 200 and scale 2, focusX is 200 / 400 = 0.5.
		zoomState.focusX = (viewWidth / 2f - values[Matrix.MTRANS_X]) / (drawableSize.x * values[Matrix.MSCALE_X]);
		zoomState.focusY = (viewHeight / 2f - values[Matrix.MTRANS_Y]) / (drawableSize.y * values[Matrix.MSCALE_Y]);
	}
}
