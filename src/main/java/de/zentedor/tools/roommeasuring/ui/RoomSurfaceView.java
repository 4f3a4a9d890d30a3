/*
 * Hosts the room measuring drawing on a translucent SurfaceView placed above the window, and
 * drives DrawThread from the surface callbacks. Every touch event goes first to a TouchHandler
 * built with this view as its listener, then to a ScaleGestureDetector. A final finger-up ends
 * dragging in the shared RoomMeasuringController. Down, scroll, tap and scale callbacks are
 * forwarded to that controller, which holds all the pan, zoom and drag state.
 */
package de.zentedor.tools.roommeasuring.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.util2.Logger;

import gesture.TouchHandler;

/**
 * Klasse für die Darstellung der Raumvermessung
 */
public final class RoomSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = RoomSurfaceView.class.getSimpleName();
    private SurfaceHolder holder;
    private DrawThread drawThread;
    private ScaleGestureDetector scaleDetector;
    private TouchHandler touchHandler;

    public RoomSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    private void initView() {
        holder = getHolder();
        // Placing the surface on top and making it translucent lets the overlay, which DrawThread
        // clears to transparent each frame, show the content behind it.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);

        // Created here but started only in surfaceCreated, once a surface exists to draw on.
        drawThread = new DrawThread(getContext(), holder);
        touchHandler = new TouchHandler(getContext(), this);

        scaleDetector = new ScaleGestureDetector(getContext(), this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Quick scale exists only from KitKat on. Turning it off leaves pinching as the only
            // way to zoom.
            scaleDetector.setQuickScaleEnabled(false);
        }

        setFocusable(true);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each touch-down decides whether the scrolls that follow drag the target or pan the
        // camera.
        RoomMeasuringController.getInstance(getContext()).updateDragging(e);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Logger.debug(TAG, "onFling: x=" + velocityX + " y=" + velocityY);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Logger.debug(TAG, "onLongpress");
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is relative to the previous scale event, which is why the controller
        // multiplies it into its current zoom.
        RoomMeasuringController.getInstance(getContext()).scaleZoom(detector.getScaleFactor());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Logger.debug(TAG, "onScroll: x=" + distanceX + " y=" + distanceY);
        // Passes the gesture's first down event, along with distances computed as previous minus
        // current position.
        RoomMeasuringController.getInstance(getContext()).scrollView(e1, distanceX, distanceY);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        RoomMeasuringController.getInstance(getContext()).onTap(e);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchHandler.handle(event);
        scaleDetector.onTouchEvent(event);

        // The unmasked action equals ACTION_UP only when the last finger lifts. A single finger
        // leaving a pinch does not end the drag.
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            RoomMeasuringController.getInstance(getContext()).stopDragging();
        }
        // Always consumes the event so that the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the thread only when it is not already running, so a repeated surfaceCreated
        // never starts it twice. A replacement thread reuses the same holder field.
        if (!drawThread.isRunning()) {
            // a thread that has already run cannot be started again
            if (drawThread.getState() != Thread.State.NEW) {
                drawThread = new DrawThread(getContext(), this.holder);
            }
            drawThread.setRunning(true);
            drawThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks until the draw loop exits, so no canvas is locked after the surface is gone.
        drawThread.stopRendering();
    }
}
