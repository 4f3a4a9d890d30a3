/*
 * Abstract base for a paged table report renderer. It keeps page size, margins, font settings and
 * an optional watermark, and declares the abstract drawing primitives that a concrete output
 * format implements. A per-instance DrawCache holds the scale factor, a lazily built Paint and
 * scratch objects, and is shared with the writer Table and with the temporary Table built in
 * measureTable. As the LayoutCallback, layout passes each element back through its drawLayer and
 * drawElement, which call the primitives declared here. measureTable runs its measuring pass once,
 * and drawWatermark only draws after getWatermark has created the watermark block.
 */
package app.table;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.File;
import java.util.EnumSet;

import app.pipeline.Stage;
import app.task2.Interruptible;
import app.util.Cancellable;
import app.util.MathUtils;
import pdfexport.ReportConfig;
import pdfexport.ReportRequest;
import app.model.report.BorderStyle;
import app.model.report.FontStyle;
import app.model.report.LayoutCallback;
import app.model.report.PrintFont;
import app.model.report.ReportSection;
import app.model.report.TextAlign;
import app.model.report.WidthSetting;
import app.util2.AppContextHolder;
import app.util2.Logger;
import app.util2.Pair2;

public abstract class BaseTable implements LayoutCallback {

    /**
     * Starts as the shared DEFAULT_MARGINS object. applyMargins replaces the reference instead of
     * changing that object, so the constant stays untouched.
     */
    private RectF margins;
    /**
     * Guards measureTable so the measuring pass runs at most once per instance; nothing here
     * resets it.
     */
    private boolean measured;
    /**
     * Holds the font family passed to the measuring TextStyle, whatever its name suggests.
     */
    private PrintFont verticalAlign;
    private float fontSize;
    private Point size;
    private TextBlock watermark;
    /**
     * Number of watermark lines in the default style. At 0 the default style draws nothing, and
     * with wsDefault the watermark is skipped entirely.
     */
    private int rowCount = 0;
    private WidthSetting watermarkStyle = WidthSetting.wsDefault;

    /**
     * size points at this same Point and getSize returns it. Mutating the returned Point would
     * therefore alter the constant for every table.
     */
    public static final Point PAGE_SIZE = new Point(2100, 2970);
    public static final RectF DEFAULT_MARGINS = new RectF(100, 100, 100, 100);
    static final TextAlign DEFAULT_ALIGN = TextAlign.taLeftJustify;

    /**
     * Shared with writer and with any measuring Table, since all are built from this same
     * instance, so they use a common scale and common scratch state.
     */
    final DrawCache cache;
    private final Table writer;
    private final AppContextHolder context;

    /*
     * Standard constructor for differently scaled output
     * @param scale
     *            is the (float) Factor for scaling the given unit
     */
    protected BaseTable(AppContextHolder context, float scale) {
        this.margins = DEFAULT_MARGINS;
        this.measured = false;
        this.verticalAlign = PrintFont.DEFAULT;
        this.fontSize = 35;
        this.size = PAGE_SIZE;
        this.watermark = null;
        this.context = context;
        this.cache = new DrawCache(scale);
        this.writer = new Table(cache);
    }

    public void measureTable(Interruptible result) {
        if (measured) return;
        measured = true;
        // first measure the table...
        final TextStyle blockStyle = new TextStyle().setTextSize(fontSize)
                .setFontFamily(verticalAlign).setStyles(EnumSet.noneOf(FontStyle.class));
        final Table tab = new Table(cache);
        tab.setFont(blockStyle);
        tab.setTextAlign(DEFAULT_ALIGN);
        tab.setBackgroundColor(-1);
        tab.setPadding(5, 5, 5, 5);
        tab.setBorders(BorderStyle.btNone);
        // The page margins are applied through a second padding call, after the fixed padding of 5
        // on each side.
        tab.setPadding4(margins.left, margins.top, margins.right, margins.bottom);
        tab.setTextStyle(this);
        // The table refers back to this object for text styling and is attached to the long-lived
        // writer before measuring.
        tab.attach(writer);
        if (Logger.DEBUG) Logger.log(this, "measure table...");
        // Measures against the full page size from origin 0,0, using the page count from the
        // subclass. result is the Interruptible passed through to the pass.
        tab.measure(this, size.x, size.y, new PointF(0, 0), null, false, true, size,
                null, result, getPageCount(), false, true);
    }

    final PrintFont getVerticalAlign() {
        return verticalAlign;
    }

    final float getFontSize() {
        return fontSize;
    }

    public final Point getSize() {
        return size;
    }

    final void initPaint(Paint paint) {
        paint.setColor(Color.BLACK);
        // Sizes are scaled through the cache. With the default font size 35 and a scale of 2, the
        // text size becomes 70 and the stroke width becomes 2.
        paint.setTextSize(cache.scaleValue(getFontSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrikeThruText(false);
        paint.setUnderlineText(false);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setStrokeWidth(cache.scaleValue(1.0f));
        paint.setAntiAlias(true);
    }

    public final Table getWriter() {
        return writer;
    }


    public final TextBlock getWatermark() {
        if (Logger.DEBUG) Logger.log(this, "getWatermark!!!");
        // Created on the first call with text size 150, a fixed colour and centred alignment.
        // Later calls return the same block, so changes made to it persist.
        if (watermark == null) {
            watermark = new TextBlock();
            watermark.getDecoration().setTextSize(150);
            watermark.getDecoration().setColor(0xDDDDDD);
            watermark.setAlign(TextAlign.taCenter);
        }
        return watermark;
    }

    public final void setMargins(float left, float top, float right, float bottom) {
        applyMargins(new RectF(left, top, right, bottom), true);
    }

    /**
     * Set the margins
     * @param value
     *            rect with left, top, right, bottom set
     * @param shared
     *            zulaessig, wenn man sicher ist, dass value immutabel ist
     */
    private final void applyMargins(RectF value, boolean shared) {
        // A null rectangle means no margins, so it becomes an all-zero rect instead of storing
        // null.
        if (value == null) {
            value = new RectF(0, 0, 0, 0);
        } else if (!shared)
            value = new RectF(value);
        margins = value;
    }

    final void drawWatermark(AppContextHolder context,
                             Table waterTab, Interruptible task) {
        // Nothing is drawn until getWatermark has created the block and the block reports that it
        // can draw. With the default style, at least one row is also required.
        if (watermark != null && watermark.canDraw()
                && (rowCount > 0 || watermarkStyle != WidthSetting.wsDefault)) {
            // Insets the page by 10 on every side. On the default 2100 by 2970 page this gives an
            // area of 2080 by 2950.
            final RectF bounds = new RectF(10, 10, size.x - 10, size.y - 10);
            switch (watermarkStyle) {
                case wsZvplan: {
                    // only a single watermark line is drawn
                    int textLines = 14 * 2;
                    final PointF offset = new PointF(0, 0);
                    // height of one watermark line slot
                    float watermarkBoxHeight = MathUtils.safeDivide(bounds.height(),
                            (textLines / 2 + 1) );
                    final LayoutElement drawWatermark = watermark.copy();
                    final PointF pt = new PointF(offset.x, offset.y);
                    // This first measure of a copy is never drawn; it only supplies the block
                    // height used for centring.
                    drawWatermark.measure(this, bounds.width(), bounds.height(), pt,
                            waterTab, true, true, size, "", task, getPageCount(), false, false);
                    final float blockHeight = drawWatermark.getBounds().height();
                    // Moves the start down by one slot minus half the block height, so the block
                    // is centred on the first slot line.
                    offset.y += (watermarkBoxHeight - blockHeight / 2.0);
                    // measure again, now for drawing with offset:
                    for (int i = 0; i < textLines; i++) {
                        // Only iteration 13 draws. After 13 steps the top sits at 14 slot heights
                        // minus half the block height, about 2753.3 minus half the block height on
                        // the default page.
                        if (i == textLines / 2 -1) {
                            final LayoutElement drawWatermark1 = watermark
                                    .copy();
                            pt.set(offset.x, offset.y);
                            drawWatermark1.measure(this, bounds.width(),
                                    bounds.height(), pt, waterTab, false, true,
                                    size, "", task, getPageCount(), false, false);
                            drawWatermark1.drawElement(context, this, waterTab, task);
                        }
                        offset.y += watermarkBoxHeight;
                    }
                    break;
                }
                default: {
                    // one watermark line per row
                    int textLines = rowCount;
                    final PointF offset = new PointF(0, 0);
                    // height of one watermark line slot
                    final float watermarkBoxHeight = MathUtils.safeDivide(bounds.height(),
                            textLines + 1);
                    final LayoutElement drawWatermark = watermark.copy();
                    final PointF pt = new PointF(offset.x, offset.y);
                    drawWatermark.measure(this, bounds.width(), bounds.height(), pt,
                            waterTab, true, true, size, "", task, getPageCount(), false, false);
                    final float blockHeight = drawWatermark.getBounds().height();
                    offset.y += (watermarkBoxHeight - blockHeight / 2.0);
                    // measure again, now for drawing with offset:
                    for (int i = 0; i < textLines; i++) {
                        // A fresh copy is measured and drawn for each line, so each positioned
                        // layout stays separate from the template block.
                        final LayoutElement drawWatermark1 = watermark.copy();
                        pt.set(offset.x, offset.y);
                        drawWatermark1.measure(this, bounds.width(),
                                bounds.height(), pt, waterTab, false, true,
                                size, "", task, getPageCount(), false, false);
                        drawWatermark1.drawElement(context, this, waterTab, task);
                        offset.y += watermarkBoxHeight;
                    }
                }
            }
        }
    }

    public final void setWatermarkStyle(WidthSetting style) {
        // A null style is ignored and the previous style is kept.
        if (style != null) watermarkStyle = style;
    }

    /**
     * Dispatches the layout to the element: first its layer, then the
     * element itself.
     */
    @Override
    public final void layout(LayoutElement element, Interruptible interrupt) {
        // The layer is drawn before the element, so the element's content is painted after it.
        // Neither call passes a table.
        element.drawLayer(this, null);
        element.drawElement(context, this, null, interrupt);
    }

    protected abstract int getPageCount();

    public abstract Stage<Cancellable, Pair2<ReportRequest, ReportConfig>, File>
    createDocument();

    protected abstract void setEnabled(boolean enabled);

    /**
     * Renders an image.
     *
     * @param image Image to render
     * @param origin Top-left of image
     * @param size Size of image
     */
    protected abstract void drawImage(AppContextHolder context, Bitmap image, PointF origin,
                                      PointF size, ReportSection owner, boolean clipSize,
                                      boolean metaOnly);

    protected abstract void drawText(AppContextHolder context, String text, PointF origin,
                                     PointF size, ReportSection owner, boolean wrapText,
                                     boolean clipAtBottom);

    protected abstract void drawParagraph(String text, TextStyle.OriginRect itemList, TextStyle style,
                                          ReportSection owner, TextAlign align, int spaceBefore);

    protected abstract void drawRect(RectF rect, int color, ReportSection owner);

    protected abstract void drawLine(PointF origin, PointF size, int width, int color, ReportSection owner);

    protected abstract void renderCell(AppContextHolder context, ShapeElement.Shape shape, PointF origin,
                                       PointF size, ReportSection owner, boolean fitToContent,
                                       RectF messure, Paint paint);

    final void drawCell(AppContextHolder context, ShapeElement.Shape shape, PointF origin,
                                  PointF size, ReportSection owner, boolean fitToContent) {
        // Each call hands the cache's single bounds rect and Paint to renderCell. Implementations
        // therefore receive the same objects every time, and state left in them carries over to
        // the next call.
        renderCell(context, shape, origin, size, owner, fitToContent, cache.getBounds(), cache.getPaint(this));
    }

    /**
     * Objects shared during drawing, together with the scale factor.
     */
    final static class DrawCache {
        final TextBlock.LayoutScratch measureState = new TextBlock.LayoutScratch();
        final float scale;
        final ScalableElement.PointHolder cellCache = new ScalableElement.PointHolder();

        /**
         * Sequence counter, wraps from Long.MAX_VALUE to Long.MIN_VALUE
         */
        private long counter = Long.MAX_VALUE;

        private ShapeElement.ShapeRefCounter style = null;

        private RectF bounds = null;
        private Paint paint = null;

        private DrawCache(float scale) {
            this.scale = scale;
        }

        private final Paint getPaint(BaseTable parent) {
            // Built on first use and configured once through initPaint; its settings are applied
            // only at creation.
            if (paint == null) {
                paint = new Paint();
                parent.initPaint(paint);
            }
            return paint;
        }

        private final RectF getBounds() {
            if (bounds == null) {
                bounds = new RectF(0,0,0,0);
            }
            return bounds;
        }

        /**
         * The counter advances before returning, so the new value is returned. The first call
         * wraps from Long.MAX_VALUE and returns Long.MIN_VALUE; the next call returns
         * Long.MIN_VALUE + 1.
         */
        final long nextSeq() {
            long value = counter;
            counter = value == Long.MAX_VALUE ? Long.MIN_VALUE : value + 1;
            return counter;
        }

        final ShapeElement.ShapeRefCounter getCellStyle() {
            if (style == null) {
                style = new ShapeElement.ShapeRefCounter();
            }
            return style;
        }

        final float scaleValue(float value) {
            // Multiplies by the fixed scale: a value of 1.0 at scale 2.5 gives 2.5.
            return value * this.scale;
        }
    }
}
