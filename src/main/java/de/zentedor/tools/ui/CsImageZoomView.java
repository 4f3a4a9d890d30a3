package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import app.util2.BitmapUtils;
import app.util2.Logger;
import app.ui.base.ViewCallback;
import zoom.MeasureSpecs;
import zoom.ZoomHost;
import zoom.ZoomState;

/**
 * An image view, which implements zoom features.
 *
 * @see CsImageView
 */
public final class CsImageZoomView extends CsImageView {

    /**
     * Class implementing a simple immutable state for this touch image view.
     */
    private static final class SavedState extends View.BaseSavedState {
        private static final String  tag = SavedState.class.getSimpleName();
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
                    @Override
                    public final SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public final SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        /* The zoom state. */
        private final ZoomState zoomState;

        /**
         * Called when the object is created usually during store process.
         * @param superState The parent state.
         * @param state The new state.
         */
        private SavedState(Parcelable superState, ZoomState state) {
            super(superState);
            zoomState = state;
        }

        /**
         * Called when the object is created usually during load process.
         * @param in The parcel to read from.
         */
        private SavedState(Parcel in) {
            super(in);
            Logger.debug(tag, "loadFromParcel");
            zoomState = new ZoomState();
            // Read after the base state, mirroring writeToParcel; both orders must stay the same
            // for restore to work.
            zoomState.readFromParcel(in);
        }

        @Override
        public final int describeContents() {
            // No file descriptors or other special objects are written.
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written after the base state; createFromParcel reads it back in this same order.
            zoomState.writeToParcel(out, flags);
        }

    }

    /**
     * This class is called back from within the zoom engine
     * to make necessary changes within this class.
     */
    private class ZoomCallbacks implements ZoomHost {

        /** The engine reference for measuring the dimensions. */
        private final MeasureSpecs engine;

        /**
         * Create the zoom engine callbacks.
         */
        public ZoomCallbacks() {
            // Runs after the outer view is constructed, so getContext() is already available; the
            // engine gets this object as its host.
            engine = new MeasureSpecs(getContext(), this);
        }

        @Override
        public final void setScaleTypeOfView(ScaleType st) {
            // Bypasses this view's setScaleType, which forwards to the engine instead of
            // ImageView.
            CsImageZoomView.this.setScaleTypeSuper(st);
        }

        @Override
        public final void getDrawableSize(Point size) {
            CsImageZoomView.this.fillDrawableSize(size);
        }

        @Override
        public final View getView() {
            return CsImageZoomView.this.asView();
        }

        @Override
        public final void setOnTouchListenerOfView(OnTouchListener listener) {
            // Bypasses this view's setOnTouchListener, which hands listeners to the engine instead
            // of installing them on the view.
            CsImageZoomView.this.setOnTouchListenerSuper(listener);
        }

        @Override
        public final void setClickableOfView(boolean enabled) {
            CsImageZoomView.this.setClickableSuper(enabled);
        }

        @Override
        public final void setImageMatrixOfView(Matrix matrix) {
            CsImageZoomView.this.setImageMatrix(matrix);
        }

        @Override
        public final void setMeasuredDimensionOfView(int measuredWidth, int measuredHeight) {
            // setMeasuredDimension is protected, so the engine reaches it through the outer class.
            CsImageZoomView.this.setMeasuredSize(measuredWidth, measuredHeight);
        }
    }

    /* All data and information required for zooming. */
    private ZoomCallbacks zoomController = null;

    /**
     * Conststructor from XML file.
     *
     * Use this constructor, when the view gets expanded from an XML file.
     *
     * @param context The context.
     *                It should be the activity to display the view in.
     * @param attrs The attributes which are provided by the XML file.
     *              These may also be provided programmatically or set null,
     *              if no attributes are available.
     */
    public CsImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must come after super(). While the super constructors run, zoomController is null,
        // so the overridden setters and getters take their null branches and act on ImageView
        // directly.
        setupZoom();
    }

    /**
     * Create the zoom data structure for this view, if not already done.
     */
    private void setupZoom() {
        if (zoomController == null) {
            zoomController = new ZoomCallbacks();
            // Copies the scale type that ImageView received during construction. Until now
            // setScaleType went straight to ImageView and not to the engine.
            zoomController.engine.setScaleType(super.getScaleType());
            // An image set during construction, for example from the src attribute, has not
            // reached the engine yet.
            if (super.getDrawable() != null) {
            	refreshZoom();
            }
        }
        // Runs on every call, so the zoom range is reset even when the controller already exists.
        zoomController.engine.setZoomRange(1, 3);
    }

    /**
     * Refresh the zoom engine after the image has changed.
     */
    private void refreshZoom() {
    	if (zoomController != null) {
	        // The state is invalidated before the refresh, so the refresh starts from the new
	        // image.
	        zoomController.engine.getZoomState().invalidate();
	        zoomController.engine.refresh();
    	}
    }

    //-----------------------------------------------------------------------------------------------
    // Methods of zoom field callback object implementation.
    //-----------------------------------------------------------------------------------------------

    /**
     * Fill the size of the received drawable (typically the image) with the actual values.
     *
     * @param size The receiver to be filled.
     *
     * @see ImageView#getDrawable()
     * @see Drawable#getIntrinsicWidth()
     * @see Drawable#getIntrinsicHeight()
     */
    private void fillDrawableSize(Point size) {
        if (size != null) {
            Drawable drawable;
            int h, w;
            drawable = getDrawable();
            // Without a drawable the size is 0x0. Drawables without an intrinsic size report -1,
            // which is passed on as is.
            if (drawable == null) {
                h = 0;
                w = 0;
            }
            else {
                w = drawable.getIntrinsicWidth();
                h = drawable.getIntrinsicHeight();
            }
            size.x = w;
            size.y = h;
        }
    }

    /**
     * Return the view for accessing the view methods.
     *
     * @return The view; usually "this".
     */
    @SuppressWarnings("SameReturnValue")
    private View asView() {
        return this;
    }

    /**
     * Setup the measured size of this view for later callbacks.
     *
     * @param width The measured width.
     *
     * @param height The measured height.
     *
     * @see #onMeasure(int, int)
     * @see #setMeasuredDimension(int, int)
     * @see View#getMeasuredWidth()
     * @see View#getMeasuredHeight()
     */
    private void setMeasuredSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    /**
     * Setting the "click-able" property of the view is redirected in this method,
     * so our own class will not be affected for presenting click events.
     *
     * @param clickable Set "true", if view should be "click-able".
     *
     * @see #setClickable(boolean)
     */
    private void setClickableSuper(boolean clickable) {
        super.setClickable(clickable);
    }

    /**
     * Setting the "onTouch" listener of the view is redirected in this method,
     * so our own class will not be affected for presenting touch events.
     *
     * @param listener The touch listener for this view.
     *
     * @see #setOnTouchListener(OnTouchListener)
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setOnTouchListenerSuper(OnTouchListener listener) {
        super.setOnTouchListener(listener);
    }

    /**
     * Setting the "scale type" of the view is redirected in this method,
     * so our own class will not be affected for scaling.
     *
     * @param st The scale type for this view.
     *
     * @see #setScaleType(ScaleType)
     */
    private void setScaleTypeSuper(ScaleType st) {
        super.setScaleType(st);
    }

    //-----------------------------------------------------------------------------------------------
    // Overridden methods for zoom function.
    //-----------------------------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see android.widget.ImageView#getScaleType()
     */
	@Override
    public final ScaleType getScaleType() {
        // Before setupZoom has run, this reports CENTER and not ImageView's own value.
        return zoomController != null ? zoomController.engine.getScaleType() : ScaleType.CENTER;
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#onConfigurationChanged(android.content.res.Configuration)
     */
	@Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (zoomController != null) {
        	// Only invalidated here; no refresh is triggered.
        	zoomController.engine.getZoomState().invalidate();
        }
    }

	/* (non-Javadoc)
	 * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		if (zoomController != null) {
			// The engine draws before the CsImageView drawing, which includes the border.
			zoomController.engine.onDraw(canvas);
		}
		super.onDraw(canvas);
	}

    /* (non-Javadoc)
     * @see android.widget.ImageView#onMeasure(int, int)
     */
	@Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (zoomController != null) {
        	// super.onMeasure is not called, so CsImageView's keepSquare logic does not apply to
        	// this view. The engine is handed this view for the measurement.
        	zoomController.engine.onMeasure(widthMeasureSpec, heightMeasureSpec, this);
        }
	}

	/* (non-Javadoc)
     * @see android.widget.ImageView#onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
		// Any other state type, including one saved while no controller existed, goes to super
		// unchanged.
		if (state instanceof SavedState) {
			SavedState savedState = (SavedState)state;
			if (zoomController != null) {
				// The zoom state is restored before the base state is passed on to super.
				zoomController.engine.restoreZoomState(savedState.zoomState);
			}
			// super receives the unwrapped base state, exactly what onSaveInstanceState wrapped.
			super.onRestoreInstanceState(savedState.getSuperState());
		}
		else {
			super.onRestoreInstanceState(state);
		}
    }

	/* (non-Javadoc)
     * @see android.widget.ImageView#onSaveInstanceState()
     */
    @Override
    public final Parcelable onSaveInstanceState() {
		Parcelable p = super.onSaveInstanceState();
		if (zoomController != null) {
			// Wraps the base state, and onRestoreInstanceState unwraps it again.
			return new SavedState(p, zoomController.engine.getZoomState());
		}
		return p;
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
     */
    @Override
    public final void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (zoomController != null) {
            zoomController.engine.getZoomState().invalidate();
            zoomController.engine.refresh();
        }
    }

	/* (non-Javadoc)
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
	@Override
    public final void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
    	refreshZoom();
    }

    /**
     * Use this method to set the image view by a file.
     *
     * The file will be scaled to the size of this view multiplied
     * by the scale factor of the engine.
     *
     * @param file The file containing the proper scaled image.
     */
    @Override
    public final void setImageFile(File file) {
        if (zoomController != null) {
            // The target size is the view size times the engine's scale factor; a 400x300 view
            // with factor 2 asks for 800x600. Before layout, getWidth and getHeight are 0, so the
            // requested size is 0.
            setImageBitmap(BitmapUtils.decodeFileScaled(file,
                    getWidth() * zoomController.engine.getScaleFactor(),
                    getHeight() * zoomController.engine.getScaleFactor()));
        }
    }

    public final void setImageRawResource(int resource) {
        if (zoomController != null) {
            setImageBitmap(BitmapUtils.decodeResourceScaled(getContext(), resource,
                    getWidth() * zoomController.engine.getScaleFactor(),
                    getHeight() * zoomController.engine.getScaleFactor()));
        }
    }

	@Override
    public final void setImageResource(int resId) {
		// The engine is refreshed here as well, because the base resource path need not pass
		// through setImageDrawable.
		super.setImageResource(resId);
		if (zoomController != null) {
            zoomController.engine.getZoomState().invalidate();
            zoomController.engine.refresh();
        }
	}

	/* (non-Javadoc)
     * @see android.widget.ImageView#setImageURI(android.net.Uri)
     */
    @Override
    public final void setImageURI(Uri uri) {
        // Same refresh as for the other image setters.
        super.setImageURI(uri);
        if (zoomController != null) {
    		zoomController.engine.getZoomState().invalidate();
            zoomController.engine.refresh();
        }
    }

    /**
     * Sets the double-tap listener for this image view.
     *
     * @param listener The implementation of {@link GestureDetector.OnDoubleTapListener}.
     */
    public final void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        if (zoomController != null) {
        	zoomController.engine.setOnDoubleTapListener(listener);
        }
    }

    /**
     * Sets the view callback for this image view.
     *
     * @param listener The implementation of {@link ViewCallback}.
     */
    public final void setOnTouchImageViewListener(ViewCallback listener) {
        if (zoomController != null) {
        	zoomController.engine.setOnTouchImageViewListener(listener);
        }
    }

    @Override
    public final void setOnTouchListener(OnTouchListener l) {
        if (zoomController != null) {
        	// The listener is handed to the engine rather than installed on the view. It is
        	// ignored while no controller exists.
        	zoomController.engine.setOnTouchListener(l);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#setScaleType(android.widget.ImageView.ScaleType)
     */
    @Override
    public final void setScaleType(ScaleType st) {
        if (zoomController != null) {
            zoomController.engine.setScaleType(st);
        }
        else {
            // Only reached during super construction; setupZoom later copies the value into the
            // engine.
            super.setScaleType(st);
        }
    }

}
