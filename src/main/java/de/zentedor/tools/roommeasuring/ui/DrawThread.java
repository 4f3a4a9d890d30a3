/*
 * Runs the render loop for a SurfaceHolder. While the running flag is set, each pass updates the
 * shared RoomMeasuringController, clears the locked canvas, draws the overlay, posts the frame and
 * sleeps 50 ms, which caps the rate at about 20 frames per second. RoomSurfaceView sets the flag
 * and starts the thread when the surface is created, and calls stopRendering when it is destroyed.
 */
package de.zentedor.tools.roommeasuring.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import de.zentedor.tools.ui.ViewUtils;

import roomres.ColorIds;

import app.util2.Logger;

class DrawThread extends Thread {

    private static final String TAG = DrawThread.class.getSimpleName();
    private final SurfaceHolder holder;
    private final Context context;
    /**
     * Volatile so that the loop sees a stop requested from another thread.
     */
    private volatile boolean running = false;
    private Paint paint;


    DrawThread(Context context, SurfaceHolder holder)
    {
        this.holder = holder;
        this.context = context;

        paint = new Paint();
        paint.setColor(ViewUtils.getColor(context, ColorIds.PrimaryColor));

    }

    final boolean isRunning() {
        return running;
    }

    final void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Clears the flag, then blocks until run() returns, which takes at most the rest of one frame
     * plus its sleep. If the join is interrupted, it logs and joins again.
     */
    void stopRendering() {

        running = false;
        boolean retry = true;
        while (retry) {
            try {
                join();
                retry = false;
            }
            catch (InterruptedException e) {
                Logger.warnException(TAG, e);
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            RoomMeasuringController.getInstance(context).update();

            // lockCanvas returns null while the surface is not ready. That frame is skipped, but
            // the sleep still happens.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                synchronized (holder) {
                    // Clearing to transparent erases the previous frame, so the translucent
                    // surface shows only the current overlay over the content behind it.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    RoomMeasuringController.getInstance(context).drawOverlay(canvas);
                }
                holder.unlockCanvasAndPost(canvas);
            }

            try {
                Thread.sleep(50);
            }
            catch (InterruptedException iex) {
                Logger.warnException(TAG, iex);
            }
        }
    }
}
