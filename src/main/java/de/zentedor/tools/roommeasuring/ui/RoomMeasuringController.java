/*
 * Holds the view state of the room measuring layer as a lazily created, process-wide instance. The
 * state is a graphics Camera used for panning, a zoom factor clamped to between 0.5 and 2, a drag
 * target, and a flag saying whether the current gesture moves that target. RoomSurfaceView's touch
 * callbacks feed updateDragging, scrollView, scaleZoom and stopDragging, while DrawThread calls
 * update and drawOverlay once per frame. Taps are mapped back to canvas coordinates by undoing the
 * camera and then the zoom.
 */
package de.zentedor.tools.roommeasuring.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import app.util.MathUtils;

import app.util2.Logger;

import app.res.ids.DrawableIds;

import model.DragTarget;
import model.Mode;

/**
 * Controller des Raumvermessungslayers
 */
class RoomMeasuringController {
    private static final String TAG = "a";
    private static RoomMeasuringController instance;
    /**
     * Set on touch-down when the press lands near the drag target and cleared on the final
     * finger-up. While it is true, scrolling moves the target instead of the camera.
     */
    private boolean dragging = false;


    private DragTarget dragTarget;
    private final Bitmap backgroundBitmap;
    private float zoomFactor = 1f;
    private Mode mode = Mode.stAddWalls;
    private Paint paint;
    private Camera camera;


    /**
     * Only the first caller's context is used, to decode the background bitmap; contexts from
     * later calls are ignored.
     */
    public static final RoomMeasuringController getInstance(Context context) {
        if (instance == null) {
            instance = new RoomMeasuringController(context);
        }
        return instance;
    }


    private RoomMeasuringController(Context context) {

        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ground);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        camera = new Camera();
    }


    /**
     * Dragging starts when the press, mapped to canvas units, is strictly within 50 of the target.
     * With the target at (100,100), a press mapped to (130,140) is at distance exactly 50, so
     * there is no drag. With no target or no event, the flag keeps its previous value.
     */
    void updateDragging(MotionEvent e) {
        Logger.debug(TAG, "Checkdragging");
        if (dragTarget != null && e != null) {
            PointF clickPoint = mapToCanvas(e);
            dragging = MathUtils.distance(
                    new PointF(clickPoint.x, clickPoint.y),
                    dragTarget.getPosition()) < 50;
            Logger.debug(TAG, "Draggin = " + dragging);
        }
    }


    /**
     * Applies the inverse camera matrix, then divides by zoom. With an untranslated camera and
     * zoom 2, a tap at (200,100) maps to (100,50).
     */
    private PointF mapToCanvas(MotionEvent e) {
        Logger.debug(TAG, "Click a: x=" + e.getX() + " y=" + e.getY());

        Matrix cameraMatrix = new Matrix();
        Matrix revocer = new Matrix();

        camera.getMatrix(cameraMatrix);
        cameraMatrix.invert(revocer);

        float[] cameraPoints = new float[]{e.getX(), e.getY()};
        revocer.mapPoints(cameraPoints);

        float canvasX = cameraPoints[0] / zoomFactor;
        float canvasY = cameraPoints[1] / zoomFactor;

        Logger.debug(TAG, "Click b: x=" + canvasX + " y=" + canvasY);

        return new PointF(canvasX, canvasY);
    }


    final void onTap(MotionEvent data) {
    }

    final void drawOverlay(Canvas canvas) {
    }

    void addWall() {
    }

    /**
     * Gesture distances are divided by zoom so that movement is in canvas units; at zoom 2, a
     * 40-pixel scroll becomes 20. The target is moved by the negated distances, and the camera
     * translation negates x but not y.
     */
    final void scrollView(MotionEvent motionEvent, float x, float y) {
        float correctedX = x / zoomFactor;
        float correctedY = y / zoomFactor;

        if (dragging) {
            if (dragTarget != null) {
                dragTarget.move(-correctedX, -correctedY);
            }
        }
        else{
            camera.translate(-correctedX, +correctedY, 0);
        }
    }

    void stopDragging() {
        dragging = false;
        Logger.debug(TAG, "Stopping dragging");
    }

    final void update() {
    }

    /**
     * Zoom is multiplicative and then clamped. For example, 1.5 × 1.6 = 2.4 is clamped to 2, and
     * 0.6 × 0.7 = 0.42 is raised to 0.5.
     */
    final void scaleZoom(float zoomFactor) {
        this.zoomFactor = this.zoomFactor * zoomFactor;
        this.zoomFactor = Math.min(this.zoomFactor , 2f);
        this.zoomFactor = Math.max(this.zoomFactor , 0.5f);
        Logger.debug(TAG, "Aktueller Zoomfaktor: " + this.zoomFactor);
    }

}
