package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.BitmapUtils;
import app.util2.Logger;
import layout.MeasureSpecs;
import app.resources.Attrs;
import app.ui.base.TextHAlign;
import app.ui.base.TextVAlign;
import app.util.MathUtils;
import app.util.StringUtils;

/**
 * canvas view that allows the drawing of content to left, horizontal or center aligned inside this view
 * By default a translation of coordinates is applied to content drawn by subclasses to mimic the offset computed by align mode
 *
 * @apiNote per the android framework, in addition standard padding for all sides can be supplied to adjust offset between view and content
 * @see View#setPadding modifying default behavior
 */
public abstract class AlignedCanvasView extends View {
    private static final String tag = AlignedCanvasView.class.getSimpleName();

    /**
     * rect with bounds offset by position / alignment
     * use supplied offset to translate canvas coordinates to the aligned view content
     * @see #prepareLayout
     */
    private final PositionedRect layoutRect = new PositionedRect();
    /**
     * optional bitmap rect for bitmap drawing with fixed source and scaled destination
     * will use internal layout params to generate correct draw bounds
     */
    private final PositionedRect bitmapRect = new PositionedRect();
    /**
     * additional rect holding a copy of paddings and computed offset
     * not meant to be modified
     */
    private final PositionedRect clipRect = new PositionedRect();
    /**
     * source rect for bitmap drawing, set to the complete bitmap
     */
    protected final Rect sourceRect = new Rect(0, 0, 0, 0);

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final PointF offset = new PointF();
    private final StringBuilder builder = new StringBuilder();

    /**
     * cached density to avoid extra lookups
     */
    private float density = 0.0f;

    /**
     * default raw size of 100x100 until setRawSize is called; only these values and the available
     * area decide scale and measured size
     */
    private float rawWidth = 100.0f;
    private float rawHeight = 100.0f;
    /**
     * color for view background used by draw method
     */
    private int backgroundColor = Color.WHITE;

    /**
     * dynamic scale factor based on given viewport (measured dimension subtracting paddings)
     */
    private float scale = 0.0f;

    /**
     * center is used when no xml attribute matches and when a setter gets null
     */
    private TextHAlign drawTypeHorizontal = TextHAlign.tthCenter;
    private TextVAlign drawTypeVertical = TextVAlign.ttvCenter;

    /**
     * alignment attributes are read only in this constructor
     */
    protected AlignedCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    //----------------------------------------------------------------------------------------------

    /**
     * compute dynamic scale factor for view given incoming dimension (e.g. measured with padding)
     * try to find best size suited for horizontal or vertical raw size
     * @param width total width of view
     * @param height total height
     * @see #onDraw
     * @see #onMeasure
     */
    private float computeScale(float width, float height) {
        // fit the raw size into the given area on both axes while keeping its ratio, e.g. raw
        // 100x100 in 300x200 gives 3 by width, but 3 * 100 > 200, so the height ratio 2 wins
        final float scale;
        if (height == 0 && width == 0) {
            // all 0 - set identity because no scaling will be performed
            scale = 1.0f;
        }
        else {
            // a zero axis gives no limit, so the scale comes from the other axis alone
            if (height == 0) {
                scale = MathUtils.safeDivide(width, rawWidth);
            }
            else {
                if (width == 0) {
                    scale = MathUtils.safeDivide(height, rawHeight);
                }
                else {
                    float tmp = MathUtils.safeDivide(width, rawWidth);
                    // the width-based scale would overflow the height, so the height decides the
                    // scale
                    if ((tmp * rawHeight) > height) {
                        scale = MathUtils.safeDivide(height, rawHeight);
                    }
                    else {
                        scale = tmp;
                    }
                }
            }
        }
        return scale;
    }

    /**
     * read density and the alignment attributes supplied by xml
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        density = ViewUtils.getDensity(getContext());

        paint.setAntiAlias(true);

        TypedArray typedArray = ViewUtils.obtainStyledAttrsFull(context, attrs, Attrs.AlignedCanvasView, 0, 0);
        if (typedArray != null) {
            try {
                // alignment
                @SuppressWarnings("resource")
                int index = typedArray.getInt(Attrs.AlignedCanvasView_drawTypeHorizontal, -1);
                // a negative index means no integer value was supplied, so the string form is
                // matched ignoring case: center 0, left 1, right 2
                if (index < 0) {
                    @SuppressWarnings("resource")
                    String value = typedArray.getString(Attrs.AlignedCanvasView_drawTypeHorizontal);
                    if (StringUtils.equalsIgnoreCase(value, "center")) {
                        index = 0;
                    }
                    else {
                        if (StringUtils.equalsIgnoreCase(value, "left")) {
                            index = 1;
                        }
                        else {
                            if (StringUtils.equalsIgnoreCase(value, "right")) {
                                index = 2;
                            }
                        }
                    }
                }
                // an unknown string leaves the index negative, so no case matches and the current
                // center default stays
                switch (index) {
                    case 0: // center (default)
                        setDrawTypeHorizontal(TextHAlign.tthCenter);
                        break;
                    case 1:
                        setDrawTypeHorizontal(TextHAlign.tthLeft);
                        break;
                    case 2:
                        setDrawTypeHorizontal(TextHAlign.tthRight);
                        break;
                }
                @SuppressWarnings("resource")
                int index2 = typedArray.getInt(Attrs.AlignedCanvasView_drawTypeVertical, -1);
                // same matching as horizontal: center 0, top 1, bottom 2
                if (index2 < 0) {
                    @SuppressWarnings("resource")
                    String value = typedArray.getString(Attrs.AlignedCanvasView_drawTypeVertical);
                    if (StringUtils.equalsIgnoreCase(value, "center")) {
                        index2 = 0;
                    }
                    else {
                        if (StringUtils.equalsIgnoreCase(value, "top")) {
                            index2 = 1;
                        }
                        else {
                            if (StringUtils.equalsIgnoreCase(value, "bottom")) {
                                index2 = 2;
                            }
                        }
                    }
                }
                switch (index2) {
                    case 0: // center (default)
                        setDrawTypeVertical(TextVAlign.ttvCenter);
                        break;
                    case 1:
                        setDrawTypeVertical(TextVAlign.ttvTop);
                        break;
                    case 2:
                        setDrawTypeVertical(TextVAlign.ttvBottom);
                        break;
                }
            }
            finally {
                // recycled in finally so the array is returned even if reading an attribute throws
                typedArray.recycle();
            }
        }
    }

    private static boolean canDraw(Canvas canvas, RectF r) {
        // only null arguments are rejected; bounds are not checked against the canvas
        if (canvas == null || r == null) {
            Logger.log(tag, "r is not in visible rect");
            return false;
        }
        return true;
    }

    /**
     * subclasses should use this utility to render content with proper dynamic scale factor
     * @see #onDraw
     */
    protected final void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y) {
        drawScaledBitmap(canvas, bitmap, x, y, 1.0f);
    }

    /**
     * subclasses should use this utility to render content with proper dynamic scale factor
     * @see #onDraw
     */
    protected final void drawScaledBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float factor) {
        if (bitmap != null && canvas != null) {
            // the source always covers the whole bitmap; sizing is done only by the destination
            // rect
            sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

            bitmapRect.setBitmapBounds(scale, x, y, bitmap, density, factor);

            // the paint's alpha applies to the bitmap as well, so it is kept opaque
            paint.setColor(backgroundColor);
            paint.setAlpha(255);
            if (canDraw(canvas, bitmapRect)) {
                canvas.drawBitmap(bitmap, sourceRect, bitmapRect, paint);
            }
        }
    }

    /**
     * subclasses should use this utility to render content with proper dynamic scale factor
     * draw rounded rect with specific border, rect bounds is NOT scaled by density
     * @see #onDraw
     */
    protected final void drawBorderedRect(Canvas canvas, float left, float top, float right, float bottom, int color, float border, float corner, int borderColor) {
        if (canvas != null) {
            // corner is given in raw units like the bounds, so it is scaled the same way; the
            // inner rect keeps the same radius
            corner *= scale; // scale

            // render outer rect
            layoutRect.setScaledBounds(scale, left, top, right, bottom);

            paint.setColor(borderColor);
            if (canDraw(canvas, layoutRect)) {
                if (corner > 0) {
                    canvas.drawRoundRect(layoutRect, corner, corner, paint);
                }
                else {
                    canvas.drawRect(layoutRect, paint);
                }
            }
            // render inner rect inset by border
            layoutRect.setScaledBounds(scale, left + border, top + border, right - border, bottom - border);

            // the inset rect is drawn over the outer one, so only a band of border raw units keeps
            // borderColor and the inside shows color, e.g. left 0, right 100, border 5 leaves 5 to
            // 95 for color
            paint.setColor(color);
            if (canDraw(canvas, layoutRect)) {
                if (corner > 0) {
                    canvas.drawRoundRect(layoutRect, corner, corner, paint);
                }
                else {
                    canvas.drawRect(layoutRect, paint);
                }
            }
        }
    }

    /**
     * draw content with respect to aligned dimensions, e.g. scaled by factors
     *
     * @param canvas visible canvas view
     */
    protected abstract void drawContent(Canvas canvas);

    //----------------------------------------------------------------------------------------------

    /**
     * read bitmap from resources
     */
    protected final Bitmap loadBitmap(int id) {
        return BitmapUtils.decodeResource(getContext(), id);
    }

    /**
     * answer draw type for horizontal alignment
     *
     * @return {@link TextHAlign} draw type
     */
    public final TextHAlign getDrawTypeHorizontal() {
        return drawTypeHorizontal;
    }

    /**
     * answer draw type for vertical alignment
     *
     * @return {@link TextVAlign} draw type
     */
    public final TextVAlign getDrawTypeVertical() {
        return drawTypeVertical;
    }

    /**
     * answer background color for view as it is drawed inside {@link #onDraw(Canvas)}
     *
     * @return color in ARGB format with alpha channel
     */
    protected final int getRawBackgroundColor() {
        return backgroundColor;
    }

    /**
     * per default, the view will be measured with this height
     *
     * @return height in pixels
     * @see View#onMeasure
     */
    protected final float getRawHeight() {
        return rawHeight;
    }

    /**
     * per default, the view will be measured with this width
     *
     * @return width in pixels
     * @see View#onMeasure
     */
    protected final float getRawWidth() {
        return rawWidth;
    }

    /**
     * store the content bounds inside the paddings after calling {@link #prepareLayout}
     *
     * @see #prepareLayout
     */
    protected final void layoutContent(int left, int top, int right, int bottom, boolean updateMeasured) {
        // subclasses refresh their data before the content bounds are stored
        prepareLayout();

        // rebuild layout rect to store plain bounds
        layoutRect.offsetRect.set(
                left + getPaddingLeft(),
                top + getPaddingTop(),
                right - getPaddingRight(),
                bottom - getPaddingBottom());

        // sync with measured dimension if desired
        if (updateMeasured) {
            // translate ONLY actual drawing dimension, +padding for outer compatibility
            setMeasuredDimension(
                    layoutRect.offsetRect.width() + getPaddingLeft() + getPaddingRight(),
                    layoutRect.offsetRect.height() + getPaddingTop() + getPaddingBottom());
        }
    }

    protected void prepareLayout() {
        // to be overriden in subclasses
        // can be used to refresh data in dynamic mode, e.g. based on alignment
    }


    /**
     * force raw dimension matching original image ratio
     * dimension will be used by {@link #onMeasure(int, int)}
     * @see #onMeasure
     */
    protected final void setRawSize(float width, float height) {
        rawWidth = width;
        rawHeight = height;
    }

    /**
     * align content inside supplied canvas respecting paddings and dynamic scaling by size ratio
     *
     * @param canvas {@link Canvas} view with aligned content
     * @see #getRawWidth()
     * @see #getRawHeight()
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas != null) {
            // reduce measured dimension by padding
            final int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            final int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

            // default for measured box
            layoutRect.offset.set(0, 0);

            // adjust scale
            scale = computeScale(contentWidth, contentHeight);

            // align horizontal - fit content to padding
            switch (drawTypeHorizontal) {
                case tthLeft:
                    // no horizontal change - content is left aligned already
                    break;
                case tthRight:
                    // right alignment shifts by the whole unused width, e.g. content 300, raw 100,
                    // scale 2 leaves 100
                    layoutRect.offset.x += Math.round(contentWidth - (scale * rawWidth));
                    break;
                case tthCenter:
                    // center shifts by half the unused width, rounded, e.g. 100 unused gives 50
                    layoutRect.offset.x += Math.round((contentWidth - (scale * rawWidth)) / 2.0f);
                    break;
            }
            // align vertical - fit content to padding
            switch (drawTypeVertical) {
                case ttvTop:
                    // no vertical change - content is top aligned already
                    break;
                case ttvBottom:
                    layoutRect.offset.y += Math.round(contentHeight - (scale * rawHeight));
                    break;
                case ttvCenter:
                    layoutRect.offset.y += Math.round((contentHeight - (scale * rawHeight)) / 2.0f);
                    break;
            }

            // reset rects for paint operations
            bitmapRect.offsetRect.set(layoutRect.offsetRect);
            clipRect.offsetRect.set(layoutRect.offsetRect);

            // bitmapRect shares the aligned origin so bitmaps and bordered rects are placed
            // identically
            bitmapRect.offset.set(layoutRect.offset.x, layoutRect.offset.y);
            clipRect.offset.set(layoutRect.offset.x, layoutRect.offset.y);

            // reuse target rect to store bounds of measured dimension
            layoutRect.set(
                    0.0f,
                    0.0f,
                    contentWidth,
                    contentHeight);

            // fill canvas with background
            paint.setColor(getRawBackgroundColor());

            // background spans the content size from the canvas origin without padding offset; it
            // is drawn before drawContent so subclass content paints over it
            if (canDraw(canvas, layoutRect)) {
                canvas.drawRect(layoutRect, paint);
            }

            // render suclass content
            drawContent(canvas);
        }
    }

    /**
     * precompute measure dimension according to align mode
     * scale content with matching vertical and horizontal ratio to the available viewport
     * and inflate the measured size by padding
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the size set by super is always replaced by setMeasuredDimension at the end
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int signalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int modeWidth = View.MeasureSpec.getMode(widthMeasureSpec);

        final int signalHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // the available size minus padding is stored in layoutRect.offsetRect and then used to
        // compute a local scale; the field used by the draw helpers is only changed in onDraw
        final int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);

        layoutContent(
                0,
                0,
                MeasureSpecs.availableSize(modeWidth, signalWidth, Integer.MAX_VALUE, 0),
                MeasureSpecs.availableSize(modeHeight, signalHeight, Integer.MAX_VALUE, 0),
                false);

        // measure raw dimension relative to scale factor satisfying the size of current viewport
        float scale = computeScale(layoutRect.offsetRect.width(), layoutRect.offsetRect.height());

        // enlarge measured size by padding
        int width = Math.round(rawWidth * scale);
        // e.g. raw 100x50 in 380x380 inside 10px paddings gives scale 3.8, so width 380 + 20 = 400
        // and height 190 + 20 = 210
        width += (getPaddingLeft() + getPaddingRight());

        // resolveSize below keeps an exact spec size and caps this value by an at-most spec
        int height = Math.round(rawHeight * scale);
        height += (getPaddingTop() + getPaddingBottom());

        // correct against standard spec (AT_MOST for WrapContent etc.)
        setMeasuredDimension(
                View.resolveSize(width, widthMeasureSpec),
                View.resolveSize(height, heightMeasureSpec));
    }

    //----------------------------------------------------------------------------------------------

    /**
     * hook in to modify draw type for horizontal alignment
     *
     * @param innerDrawType {@link TextHAlign} draw type
     */
    public final void setDrawTypeHorizontal(TextHAlign innerDrawType) {
        // null falls back to center so the draw switch always matches a case
        this.drawTypeHorizontal = innerDrawType != null ? innerDrawType : TextHAlign.tthCenter;
    }

    /**
     * hook in to modify draw type for vertical alignment
     *
     * @param innerDrawType {@link TextVAlign} draw type (default)
     */
    public final void setDrawTypeVertical(TextVAlign innerDrawType) {
        // null falls back to center so the draw switch always matches a case
        this.drawTypeVertical = innerDrawType != null ? innerDrawType : TextVAlign.ttvCenter;
    }

    /**
     * hook in to modify background color for this view
     * will affect rendering inside onDraw hook method
     *
     * @see #onDraw
     */
    protected final void setRawBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    //----------------------------------------------------------------------------------------------

    /**
     * extension of simple rect to support a scaled offset position
     */
    private static final class PositionedRect extends RectF {
        private static final String tag = PositionedRect.class.getSimpleName();

        /**
         * content bounds inside the paddings
         */
        private final Rect offsetRect = new Rect(0, 0, 0, 0);

        /**
         * computed offset position to translate element by alignment
         */
        private final Point offset = new Point();

        /**
         * converts pixels to raw units by dividing by density
         */
        private static float scaleSize(float size, float density) {
            return MathUtils.safeDivide(size, density);
        }

        /**
         * @see #setScaledBounds
         */
        private void setBitmapBounds(float scale, float x, float y, Bitmap bitmap, float density, float bitmapFactor) {
            // a null bitmap gives a zero-sized rect at x, y
            setScaledBounds(
                    scale,
                    x,
                    y,
                    scaleSize(bitmap != null ? bitmap.getWidth() : 0.0f, density) * bitmapFactor + x,
                    scaleSize(bitmap != null ? bitmap.getHeight() : 0.0f, density) * bitmapFactor + y);
        }

        /**
         * scale bounds by given factor
         * after applying current scale, also convert to absolute position value by using draw offset that is stored
         * in active offset rect with default alignment relative to left / top origin
         */
        private void setScaledBounds(float scale, float x, float y, float width, float height) {
            // width and height are the raw right and bottom edges, not extents, e.g. x 10, width
            // 30, scale 2, offsetRect.left 0 and offset.x 5 give left 25, right 65
            left = offsetRect.left + offset.x + (x * scale);
            top = offsetRect.top + offset.y + (y * scale);
            right = offsetRect.left + offset.x + (width * scale);
            bottom = offsetRect.top + offset.y + (height * scale);
        }
    }
}
