/*
 * Draws a fixed-size horizontal scale bitmap and overlays a thin black vertical marker whose x
 * position follows the progress value. setProgress stores the value and calls invalidate, so
 * drawContent places the marker on the next draw.
 */
package de.zentedor.zvplan.sync.heizungscheck.ui.elem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import de.zentedor.tools.ui.AlignedCanvasView;
import de.zentedor.tools.ui.ViewUtils;

import app.util2.Logger;

import res.AppColors;
import res.AppDrawables;

public final class HcElemMalusView extends AlignedCanvasView {
    private static final String TAG = HcElemMalusView.class.getSimpleName();

    /**
     * Loaded once in setup and drawn at the origin on every frame.
     */
    private Bitmap malusIcon = null;
    /**
     * Fraction of the scale width; values outside 0.05 to 0.95 are accepted here and clamped only
     * when drawing.
     */
    private float progress = 0;

    public HcElemMalusView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    private void setup() {
        setRawBackgroundColor(ViewUtils.getColor(getContext(), AppColors.malus_background));
        // The marker math in drawContent assumes this width of 180 and height of 40.
        setRawSize(180, 40);

        // Load bitmap
        malusIcon = loadBitmap(AppDrawables.malus_scale);
    }

    @Override
    protected void drawContent(final Canvas canvas) {
        int     color0 = Color.BLACK;
        int     color1 = Color.BLACK;
        float   left, rigth;

        drawBitmap(canvas, malusIcon, 0, 0);

        // Marker position on the scale, progress clamped to 5..95 %
        left    = 180 * Math.min(0.95f, Math.max(0.05f, progress));
        // Example: progress 0.5 puts the marker from 90 to 92; progress 1.2 is clamped to 0.95,
        // giving 171 to 173, so the marker never sits on the scale's outer edge.
        rigth   = left + 2;
        // Spans y 2 to 38 so the marker stays inside the 40-unit height.
        drawBorderedRect(canvas, left, 2, rigth, 38, color0, 1, 1, color1);
    }

    public final void setProgress(final float value) {
        progress = value;
        Logger.debug(TAG, "Set MalusView progress:" + value);
        invalidate();
    }
}
