package app.table;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.ContextProvider;
import app.model.report.FontStyle;
import app.model.report.TextAlign;
import app.model.report.VerticalAlign;
import app.prefs.FloatBox;
import app.table.BaseTable.DrawCache;
import app.table.TextStyle.OriginRect;
import app.table.TextStyle.TextExtent;
import app.task2.Interruptible;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import app.util.StringUtils;

import app.util2.AppContextHolder;
import app.util2.BitUtils;
import app.util2.Logger;

/**
 * <p/>
 * Text block. The main element for text.
 * <p>
 * Set the text of the block with {@link #appendText(String)} or {@link #appendStyledText(String,
 * int)}. {@link #getLines()} gives access to the {@link TextContent} for further appending, e.g.
 * {@code appendMarkup} for simple HTML formatted text.
 * <p>
 * CLASS INTERNALS: The content is a list of paragraphs, each with a list of segments, one for each
 * text chunk. During {@link #measure} the text is laid out and cached in a 2 level hierarchy of
 * {@code LineList} containing {@code Line}s containing {@code MeasuredSegment}s. The content of
 * the segments is split up, wrapped and clipped to honour the available width of the element. The
 * cached lines are then used for drawing.
 * <p>
 * All measuring and layouting is done with reusable data structures, using object pools.
 * <p/>
 */
public class TextBlock extends LayoutElement {

    private final TextContent lines;
    private LineList lineList;
    private int splitLimit;

    protected TextBlock() {
        lines = new TextContent();
        lineList = null;
        splitLimit = 0;
    }

    /**
     * Content and any measured lines are deep-copied, so measuring the copy leaves the source's
     * lines intact.
     */
    protected TextBlock(TextBlock source) {
        super(source);
        lines = new TextContent(source.lines);
        if (source.lineList != null) {
            lineList = new LineList(source.lineList);
        } else {
            lineList = null;
        }
        this.splitLimit = source.splitLimit;
    }

    /**
     * With excludeLines the content is empty. Otherwise it is moved out of source.
     */
    protected TextBlock(TextBlock source, int lineOffset, Cursor cursor, boolean excludeLines) {
        super(source);
        this.lines = excludeLines ? new TextContent() : new TextContent(source.lines, lineOffset,
                cursor);
        this.lineList = null;
        this.splitLimit = source.splitLimit;
    }

    /**
     * Returns the shared cache.measureState.bounds, reset on each call, so the result holds only
     * until the next call. Without a decoration, origin and bounds stay at zero. For vaCenter with
     * top 0, bottom 100 and text height 40, origin.y is 30; vaBottom gives 60. Other values keep
     * the top.
     */
    private final Metrics alignedBounds(DrawCache cache, LineList lines) {
            Metrics bounds = cache.measureState.bounds.reset();
            if (decoration != null) {
                bounds.bounds.set(getContentBounds());
                bounds.origin.set(bounds.bounds.left, bounds.bounds.top);
                if (verticalAlign != null) {
                    switch (verticalAlign) {
                        case vaCenter:
                            bounds.origin.y = bounds.origin.y + (bounds.bounds.bottom -
                                    bounds.origin.y) / 2.0f - lines.getSize().y / 2.0f;
                            break;
                        case vaBottom:
                            bounds.origin.y = bounds.bounds.bottom - lines.getSize().y;
                            break;
                    }
                }
            }
            return bounds;
        }

    @Override
    protected final void applyDefaults(BaseElement source) {
        super.applyDefaults(source);
        lines.applyStyles(this);
    }

    @Override
    protected TextBlock copy() {
        if (Logger.enabled) {
            Logger.debug(
                    this,
                    "Clone element: " + lines);
        }
        return new TextBlock(this);
    }

    TextBlock splitAt(int lineOffset, Cursor cursor) {
        if (Logger.enabled) {
            Logger.debug(
                    this,
                    "Clone element :" + lines + " at " +
                            "cursor " + cursor);
        }
        // The new block takes the content from paragraph lineOffset at cursor onwards. This
        // block's own content is cut back to what precedes that point, because the content is
        // moved, not copied. The new block's line list is null, so it must be measured before it
        // draws.
        return new TextBlock(this, lineOffset, cursor, false);
    }

    /**
     * Get list of lines in text block}.
     *
     * @return list of lines in text block}.
     */
    public TextContent getLines() {
        return lines;
    }

    /**
     * Set alignment of lines.
     *
     * @param textAlign enumeration value
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock setAlign(TextAlign textAlign) {
        return (TextBlock) super.setStyle(textAlign);
    }

    /**
     * Set background colour of the block.
     *
     * @param color colour as ARGB.
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock setBackgroundColor(int color) {
        return (TextBlock) super.setLevel(color);
    }

    /**
     * Set fixed line style fore each and every line and segment in the text block.
     *
     * @param textStyle the text style object.
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock setFont(TextStyle textStyle) {
        return (TextBlock) super.setDecoration(textStyle);
    }

    /**
     * Set amount of additional spacing between lines.
     *
     * @param space space in inches to have inserted between lines
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock setLineSpacing(float space) {
        return (TextBlock) super.setPadding(space);
    }

    /**
     * Set size of border box cales. This will increase the size of the element by twice the passed
     * value (the same of whichever dimension).
     *
     * @param left   change in width of element
     * @param top    change in width of element
     * @param right  change in width of element
     * @param bottom change in width of element
     * @return Ourselves for convenient composite calls.
     */
    @Override
    public TextBlock setPadding(float left, float top, float right, float bottom) {
        return (TextBlock) super.setPadding(left, top, right, bottom);
    }

    /**
     * Set size of border box scales on bottom edge. This will increase the size of the element by
     * twice the passed value.
     *
     * @param bottom change in width of element
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock setPaddingBottom(float bottom) {
        return (TextBlock) super.setBottomPadding(bottom);
    }

    /**
     * Set horizontal box scale. This will increase the size of the element by twice the passed
     * value.
     *
     * @param left change in width of element in inches
     * @param right change in width of element in inches
     * @return Ourselves for convenient composite calls.
     */
    @Override
    public TextBlock setHorizontalPadding(float left, float right) {
        return (TextBlock) super.setHorizontalPadding(left, right);
    }

    /**
     * Set minimum height of the text block.
     *
     * @param height minimum height in inches
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock setMinHeight(float height) {
        return (TextBlock) super.setLeftPadding(height);
    }

    /**
     * Set height of each line in table logical inches.
     *
     * @param lineHeight height in inches. This may expand to be higher than the minimum line height
     *                   required to hold the rendered text.
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock setLineHeight(float lineHeight) {
        return (TextBlock) super.setVerticalPadding(lineHeight);
    }

    @Override
    protected final void drawElement(
            AppContextHolder contextHolder,
            BaseTable renderer,
            BaseElement parent,
            Interruptible interruptible) {
        if (!interruptible.isInterrupted()) {
            // Nothing is drawn before measure has built lineList.
            if (lineList != null) {
                TextAlign alignment = style != null ? style : TextAlign.taDefault;
                final Metrics bounds =
                        alignedBounds(renderer.cache, lineList);
                final int linePadding = lineList.size();
                final float width = getContentBounds().width();
                for (int linePos = 0; linePos < linePadding; linePos++) {
                    Line line = lineList.get(linePos);
                    Pair<TextExtent, FloatBox> metrics = line.getMetrics();
                    final int segments = line.size();
                    float offset = 0;
                    float lineSize = line.getWidth();
                    // With content width 200 and a line of 150, right justify starts at 50 and
                    // center at 25. Other alignments start at 0, and a line wider than the content
                    // gives a negative offset.
                    switch (alignment) {
                        case taRightJustify:
                            offset = width - lineSize;
                            break;

                        case taCenter:
                            offset = (width - lineSize) / 2;
                            break;
                    }
                    for (int segPos = 0; segPos < segments; segPos++) {
                        MeasuredSegment measuredSegment = line.get(
                                segPos);
                        final float segmentWidth = measuredSegment.bounds.lineExtent
                                .extent;
                        if (measuredSegment.hasContent()) {
                            // Aligns baselines: the line's largest span offset minus this
                            // segment's offset moves segments with a smaller offset down, e.g. 12
                            // - 9 = 3.
                            final float height = metrics.first
                                    .offset - measuredSegment.bounds.spanExtent.offset;
                            // The scratch rect is reset for every segment and passed on to
                            // drawParagraph, so its values change with the next segment.
                            OriginRect rect = renderer.cache.measureState.rect.reset();
                            rect.set(
                                    bounds.origin.x + offset,
                                    bounds.origin.y + height,
                                    bounds.origin.x + offset
                                            + segmentWidth,
                                    bounds.origin.y + height + measuredSegment.bounds
                                            .spanExtent.extent);
                            rect.origin.x = rect.left +
                                    measuredSegment.bounds.lineExtent.offset;
                            rect.origin.y = rect.top +
                                    measuredSegment.bounds.spanExtent.offset;
                            renderer.drawParagraph(
                                    measuredSegment.getText(),
                                    rect,
                                    measuredSegment.resolveStyle(decoration),
                                    getDefaultStyle(),
                                    alignment,
                                    getLevel());
                        }
                        // The offset advances even for segments that are not drawn, so the text
                        // after them keeps its position.
                        offset += segmentWidth;
                    }
                    // The next line starts below this line's extent plus its metrics.second, as in
                    // LineList.getSize.
                    bounds.origin.y += metrics.first.extent + metrics.second.getValue();
                }
            }
        }
    }

    /**
     * Set top and bottom vertical padding sizes in inches. This will increase the size of the
     * element by twice the passed value.
     *
     * @param top    top change in width of element in inches
     * @param bottom change in width of element in inches
     * @return Ourselves for convenient composite calls.
     */
    @Override
    public TextBlock setVerticalPadding(float top, float bottom) {
        return (TextBlock) super.setVerticalPadding(top, bottom);
    }

    /**
     * Set plain text as the content of the text block, replacing any existing text. The text will
     * be assumed to be separate lines, each line will start a new paragraph.
     *
     * @param text client text, separated into lines.
     * @return Ourselves for convenient composite calls.
     * @see #appendStyledText(String, int)
     */
    public TextBlock appendText(String text) {
        // Flag 1 means text that StringUtils.hasText rejects leaves the block without content
        // instead of adding a blank line.
        getLines().setText(
                text,
                1);
        return this;
    }

    /**
     * Set plain text as the content of the text block, replacing any existing text. The text will
     * be assumed to be separate lines, each line will start a new paragraph. An empty string can be
     * used to add a blank line.
     *
     * @param text  client text, separated into lines.
     * @param flags flags describing how lines are treated and how the text is added to the block.
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock appendStyledText(String text, int flags) {
        getLines().setText(
                text,
                flags);
        return this;
    }

    @Override
    public TextBlock setAutoAlign(boolean autoAlign) {
        return (TextBlock) super.setAutoAlign(autoAlign);
    }

    /**
     * Enable ignoring the cache.
     *
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock reset() {
        return (TextBlock) super.enableIgnoreCache();
    }

    /**
     * Enable/disable ignoring the cache. The cache holds the result of a previous measure operation
     * and can be re-used during table drawing. Setting this state to true will never cache anything
     * and may render in somewhat slower performance.
     *
     * @param ignore true to ignore the cache, false otherwise.
     * @return Ourselves for convenient composite calls.
     */
    @Override
    public TextBlock setIgnoreCache(boolean ignore) {
        return (TextBlock) super.setIgnoreCache(ignore);
    }

    /**
     * Sets the type of vertical alignment.
     *
     * @param alignment type of alignment in block
     * @return Ourselves for convenient composite calls.
     */
    public TextBlock setVerticalAlign(VerticalAlign alignment) {
        return (TextBlock) super.setVerticalAlign(alignment);
    }

    public TextBlock setMultiLine(boolean multiLine) {
        splitLimit = multiLine ? 1 : 0;
        return this;
    }

    @Override
    protected final boolean canDraw() {
        return true;
    }

    @Override
    protected void measure(
            BaseTable renderer,
            float maxWidth,
            float maxHeight,
            PointF origin,
            BaseElement parent,
            boolean minimized,
            boolean truncate,
            Point cell,
            String align,
            Interruptible interruptible,
            int pageOffset,
            boolean appendBefore,
            boolean freeze) {
        boolean lineBreak = false;
        // Runs at most twice. After a split only the head of the content remains in this block and
        // is measured again, and lineBreak is then cleared so no second split happens.
        do {
            super.measure(
                    renderer,
                    maxWidth,
                    maxHeight,
                    origin,
                    parent,
                    minimized,
                    truncate,
                    cell,
                    align,
                    interruptible,
                    pageOffset,
                    appendBefore,
                    freeze);
            // prepare line list
            if (lineList == null) {
                lineList = new LineList();
            } else {
                // Clearing keeps the pooled Line objects for reuse.
                lineList.clear();
            }
            lines.layout(
                    renderer.cache,
                    maxWidth  - getHorizontalPadding(),
                    lineList);
            PointF content = lineList.getSize();
            // Adds the laid-out text height to the bounds set by super.measure.
            bounds.bottom += content.y;
            if (appendBefore) {
                setContentWidth(content.x);
            }
            Line line = null;
            if (lineBreak) {
                // after a split, measure once more without splitting again
                lineBreak = false;
            } else if (freeze && !minimized) {
                // A split needs a parent to take the tail, more than one line, and a block taller
                // than maxHeight.
                if ((parent != null) && (lineList.size() > 1) && (bounds
                        .height() > maxHeight)) {
                    // This is the index of the first line that does not fit once the vertical
                    // padding is taken off maxHeight.
                    final int lastLine = lineList.lineAt(
                            maxHeight - getVerticalPadding());
                    // all lines or 1 line fits here. Better to be on next page of column
                    if ((lastLine > 1) && (lastLine < lineList.size())) {
                        // With five lines and lastLine 3, lines 0 to 2 stay here and the split
                        // starts at line 3.
                        if (!truncate) {
                            // Without truncation, a split needs a positive splitLimit no larger
                            // than the number of lines that stay. With truncation, the first line
                            // that does not fit is always used.
                            final int widowThreshold = splitLimit;
                            if (widowThreshold > 0 && widowThreshold <= lastLine) {
                                line = lineList.get(lastLine);
                            }
                        } else {
                            line = lineList.get(lastLine);
                        }
                    }
                    // we also need a somewhat clean break point
                    // can only be at the beginning of this line or anywhere mid-line
                    if ((line != null) && (line.startIndex > 0 || line.breakPosition
                            .isAtOrAfterPosition(
                                    0, 1))) {
                        // This is reached when the first line that does not fit starts somewhere
                        // other than the very beginning of the content: either a later paragraph,
                        // or past position (0,0) of paragraph 0. Splitting at (0,0) of paragraph 0
                        // would move all content out of this block.
                        if (Logger.enabled) {
                            Logger.info(
                                    this,
                                    "Height reached. Split: " + content.y +
                                            " > " + maxHeight +
                                            ", " + truncate);
                        }
                        lineBreak = true;
                        // when we get more lines than we want, split us
                        parent.updateChild(
                                renderer,
                                this,
                                splitAt(
                                        line.startIndex,
                                        line.breakPosition));
                    }
                }
            }
        } while (lineBreak);
    }

    /********** Begin private worker classes ----->>> *************************************** */

    private static abstract class ObjectPool<E> {

        /**
         * Items are reused instead of allocated. The list only grows, and count marks how many
         * items are in use, so clear and release keep the objects for later obtain calls. Items at
         * count and above are stale, and get returns null for them.
         */
        private final List<E> items;
        private int count;

        private ObjectPool() {
            items = new ArrayList<E>();
            count = 0;
        }

        /**
         * Copies only the items in use, each through copyOf. Capacity is at least 1.
         */
        private ObjectPool(ObjectPool<E> source) {
            items = new ArrayList<E>(Math.max(
                    source.count,
                    1));
            count = source.count;
            for (int i = 0; i < count; i++) {
                items.add(source.copyOf(source.items.get(i)));
            }
        }

        abstract E create();

        abstract E copyOf(E source);

        /**
         * Reuses the item at the new top if one exists, recycling it first; otherwise it creates
         * one. onReset runs on every obtain, so subclass caches are invalidated whenever an item
         * is added. E.g. after clear on a pool of five, the next five obtain calls return the same
         * five objects.
         */
        final E obtain() {
            E result;
            if (++count > items.size()) {
                result = create();
                items.add(result);
            } else {
                result = items.get(count - 1);
                recycle(result);
            }
            onReset();
            return result;
        }

        abstract void recycle(E item);

        final void clear() {
            if (count != 0) {
                count = 0;
                onReset();
            }
        }

        void onReset() {}

        /**
         * Gives back only the most recent item, so callers release in reverse order of obtaining.
         * Does nothing on an empty pool.
         */
        final void release() {
            if (count > 0) {
                count--;
                onReset();
            }
        }

        final E get(int position) {
            return (position < count) ? items.get(position) : null;
        }

        final int size() {
            return count;
        }

        @Override
        public final String toString() {
            // Shows only the first item in use, or "null" when the pool is empty.
            return "" + get(0);
        }
    }

    private static final class LineList extends ObjectPool<Line> {

        private LineList() {
            cachedSize = null;
        }

        /**
         * The size cache is copied into fresh objects, so the two lists invalidate independently.
         */
        private LineList(LineList source) {
            super(source);
            cachedSize = null;
            if (source.cachedSize != null) {
                cachedSize = new Pair<AtomicBoolean, PointF>(
                        new AtomicBoolean(source.cachedSize.first.get()),
                        new PointF(source.cachedSize.second.x, source.cachedSize.second.y));
            }
        }

        private Pair<AtomicBoolean, PointF> cachedSize;

        @Override
        final Line create() {
            return new Line();
        }

        @Override
        final Line copyOf(Line source) {
            return new Line(source);
        }

        @Override
        final void recycle(Line item) {
            item.clear();
        }

        @Override
        final void onReset() {
            super.onReset();
            if (cachedSize != null) {
                cachedSize.first.set(false);
            }
        }

        /**
         * Width is the widest line. Height is the sum of line extents plus each line's
         * metrics.second, except after the last line. E.g. three lines of extent 10 with 2 each
         * give 10 + 2 + 10 + 2 + 10 = 34. The result is cached until onReset, which every obtain
         * and clear triggers.
         */
        private final PointF getSize() {
            if (cachedSize == null) {
                cachedSize = new Pair<AtomicBoolean, PointF>(
                        new AtomicBoolean(),
                        new PointF());
            }
            if (!cachedSize.first.get()) {
                PointF size = cachedSize.second;
                size.set(0, 0);
                int count = size();
                final int lastLine = count - 1;
                for (int i = 0; i < count; i++) {
                    Line line = get(i);
                    size.x = Math.max(size.x, line.getWidth());
                    Pair<TextExtent, FloatBox> metrics = line.getMetrics();
                    size.y = size.y + metrics.first.extent +
                            ((i < lastLine) ? metrics.second.getValue() : 0);
                }
                cachedSize.first.set(true);
            }
            return cachedSize.second;
        }

        /**
         * Returns the index of the first line that does not fit in maxHeight, or size() when all
         * fit; spacing counts only between lines. E.g. maxHeight 25, extents 10 and spacing 2: 25
         * - 10 - 2 = 13, 13 - 10 - 2 = 1, 1 - 10 < 0, so the result is 2.
         */
        private final int lineAt(float maxHeight) {
            int count = size();
            float remainingExtent = maxHeight;
            final int lastLine = count - 1;
            for (int i = 0; i < count; i++) {
                Line line = get(i);
                Pair<TextExtent, FloatBox> metrics = line.getMetrics();
                remainingExtent -= metrics.first.extent;
                if (remainingExtent < 0) {
                    return i;
                }
                if (i < lastLine) {
                    remainingExtent -= metrics.second.getValue();
                }
            }
            return count;
        }

        /**
         * The size cache is invalidated before the lines scale their extents in place. The scaling
         * is not undone, so this runs once per layout; layout clears and rebuilds the list before
         * calling it.
         */
        private final void draw(DrawCache cache) {
            onReset();
            final int count = size();
            for (int i = 0; i < count; i++) {
                Line line = get(i);
                line.draw(cache);
            }
        }
    }

    private static final class Line extends ObjectPool<MeasuredSegment> {

        /**
         * breakPosition is the segment and offset where the line begins, and startIndex is its
         * paragraph index.
         */
        private final Cursor breakPosition;
        private Float cachedWidth;
        private Pair<AtomicBoolean, Pair<TextExtent, FloatBox>> cachedMetrics;
        private int startIndex;

        private Line() {
            cachedWidth = null;
            cachedMetrics = null;
            breakPosition = new Cursor();
            breakPosition.set(0, 0);
            startIndex = 0;
        }

        /**
         * The metrics cache is copied into fresh objects, so the copy's valid flag does not follow
         * the source's.
         */
        private Line(Line source) {
            super(source);
            cachedWidth = source.cachedWidth;
            cachedMetrics = (source.cachedMetrics == null) ? null :
                    new Pair<AtomicBoolean, Pair<TextExtent, FloatBox>>(
                            new AtomicBoolean(source.cachedMetrics.first.get()),
                            new Pair<TextExtent, FloatBox>(
                                    new TextExtent()
                                            .copyFrom(source.cachedMetrics
                                                    .second.first),
                                    new FloatBox(source.cachedMetrics
                                            .second.second.getValue())));
            breakPosition = new Cursor();
            breakPosition.copyFrom(source.breakPosition);
            startIndex = source.startIndex;
        }

        @Override
        final MeasuredSegment create() {
            return new MeasuredSegment();
        }

        @Override
        final MeasuredSegment copyOf(MeasuredSegment source) {
            return new MeasuredSegment(source);
        }

        @Override
        final void recycle(MeasuredSegment item) {
            item.reset();
        }

        @Override
        final void onReset() {
            super.onReset();
            cachedWidth = null;
            if (cachedMetrics != null) {
                cachedMetrics.first.set(false);
            }
        }

        /**
         * first.extent and first.offset are the largest span extent and the largest span offset
         * among the segments, each taken separately. second is the largest letter spacing of the
         * segment styles, or 0 without a style. The result is cached until onReset.
         */
        private final Pair<TextExtent, FloatBox> getMetrics() {
            if (cachedMetrics == null) {
                cachedMetrics = new Pair<AtomicBoolean, Pair<TextExtent, FloatBox>>(
                        new AtomicBoolean(false),
                        new Pair<TextExtent, FloatBox>(
                                new TextExtent(),
                                new FloatBox(0.0f)));
            }
            if (!cachedMetrics.first.get()) {
                Pair<TextExtent, FloatBox> result = cachedMetrics.second;
                TextExtent extent = result.first;
                FloatBox spacing = result.second;
                extent.reset();
                spacing.setValue(0);
                int count = size();
                for (int i = 0; i < count; i++) {
                    MeasuredSegment seg = get(i);
                    extent.extent = Math.max(
                            extent.extent,
                            seg.bounds.spanExtent.extent);
                    extent.offset = Math.max(
                            extent.offset,
                            seg.bounds.spanExtent.offset);
                    spacing.setValue(Math.max(
                            spacing.getValue(),
                            seg.getWidth()));
                }
                cachedMetrics.first.set(true);
            }
            return cachedMetrics.second;
        }

        /**
         * Sum of the segment widths, or 0 for an empty line. It is cached as a boxed Float, where
         * null means not computed.
         */
        final float getWidth() {
            if (cachedWidth == null) {
                float width = 0;
                int count = size();
                for (int i = 0; i < count; i++) {
                    MeasuredSegment seg = get(i);
                    width += seg.bounds.lineExtent.extent;
                }
                cachedWidth = width;
            }
            return cachedWidth;
        }

        private final void draw(DrawCache cache) {
            onReset();

            final int count = size();
            for (int i = 0; i < count; i++) {
                MeasuredSegment seg = get(i);
                seg.transform(cache);
            }
        }
    }

    private static class Segment {
        private String text;
        private TextStyle style;

        private Segment(TextStyle style, String text) {
            this.text = text;
            this.style = style;
        }

        private Segment(Segment source) {
            this.text = source.text;
            this.style = source.style;
        }

        private final void applyStyle(TextBlock parent) {
            // fill blank values of the segment style from the block style,
            // or use the block style if the segment has none
            TextStyle localStyle = style;
            TextStyle defaultStyle = parent.decoration;
            // Segments whose style stays null are skipped by layout. Text without a segment style
            // therefore needs a block decoration to appear.
            style = (localStyle != null) ? TextStyle.fillDefaults(localStyle, defaultStyle) :
                    defaultStyle;
        }

        final TextStyle resolveStyle(TextStyle alternate) {
            return style != null ? style : alternate;
        }

        final String getText() {
            return text;
        }

        @Override
        public final String toString() {
            return getText();
        }
    }

    private static final class MeasuredSegment extends Segment {

        private final SegmentBounds bounds = new SegmentBounds().reset();

        private MeasuredSegment() {
            super(null, "");
        }

        private MeasuredSegment(MeasuredSegment source) {
            super(source);
            bounds.copyFrom(source.bounds);
        }

        /**
         * Segments with zero width or height, empty text or a single space are not drawn.
         */
        private final boolean hasContent() {
            return bounds.lineExtent.extent > 0 && bounds.spanExtent.extent > 0 && super.text
                    .length() > 0 && !super.text.equals(" ");
        }

        private final void reset() {
            super.text = "";
            super.style = null;
            bounds.reset();
        }

        /**
         * Returns the style's letter spacing, or 0 without a style. Line.getMetrics takes the
         * largest value as the spacing after the line.
         */
        private final float getWidth() {
            return (super.style != null) ? super.style.getLetterSpacing() : 0;
        }

        private final void measure(
                Rect rect,
                Paint paint,
                TextStyle style,
                String text,
                boolean openRange,
                boolean closeRange) {
            super.style = style;
            super.text = text;
            TextStyle.measureWidth(
                    rect,
                    bounds.lineExtent,
                    paint,
                    text);
            TextStyle.measureHeight(
                    rect,
                    bounds.spanExtent,
                    paint,
                    text,
                    openRange,
                    closeRange);
        }

        /**
         * Scales both extents in place.
         */
        private final void transform(DrawCache cache) {
            bounds.transform(cache);
        }
    }

    static final class Metrics {
        private final PointF origin = new PointF(0, 0);
        private final RectF bounds = new RectF(0, 0, 0, 0);

        final Metrics reset() {
            origin.set(0, 0);
            bounds.setEmpty();
            return this;
        }
    }

    /**
     * Holds a mutable cursor position: segment index and character offset.
     */
    static final class Cursor {
        int line;
        int offset;

        /**
         * Comparison is lexicographic: segment first, then offset. E.g. (1,0) is at or after
         * (0,5), and (0,1) is the first position past the very start.
         */
        private final boolean isAtOrAfterPosition(int line, int offset) {
            return this.line > line || this.line == line && this.offset >= offset;
        }

        private final boolean isAtOrAfter(Cursor cursor) {
            return line > cursor.line || line == cursor.line && offset >= cursor.offset;
        }

        private final Cursor copyFrom(Cursor source) {
            line = source.line;
            offset = source.offset;
            return this;
        }

        final void set(int line, int offset) {
            this.line = line;
            this.offset = offset;
        }

        @Override
        public final String toString() {
            return line + "/" + offset;
        }
    }

    /**
     * Width and height extents of a measured segment.
     */
    private static final class SegmentBounds {
        private final TextExtent lineExtent = new TextExtent();
        private final TextExtent spanExtent = new TextExtent();

        private final SegmentBounds reset() {
            lineExtent.reset();
            spanExtent.reset();
            return this;
        }

        private final void set(TextExtent widthExtent, TextExtent heightExtent) {
            lineExtent.copyFrom(widthExtent);
            spanExtent.copyFrom(heightExtent);
        }

        private final void copyFrom(SegmentBounds source) {
            set(source.lineExtent, source.spanExtent);
        }

        private final void transform(DrawCache cache) {
            lineExtent.scaleBy(cache);
            spanExtent.scaleBy(cache);
        }
    }

    /**
     * These scratch objects are reused through cache.measureState and keep state between calls.
     * Two layouts sharing one cache must not run at the same time.
     */
    static final class LayoutScratch {
        private final OriginRect rect = new OriginRect();
        private final Metrics bounds = new Metrics();
        private Layouter layouter = null;

        private final Layouter getLayouter() {
            if (layouter == null) {
                layouter = new Layouter();
            }
            return layouter;
        }
    }

    /**
     * Measures and lays out the paragraphs of a text block into lines.
     */
    private static final class Layouter {
        /**
         * Word separators. Each marks a possible break point
         */
        private static final char[] SEPARATORS = new char[]{' ', '-', '/'};

        private final CursorPool cursorPool = new CursorPool();
        private final Paint paint = new Paint();
        private TextStyle lastStyle = null;
        private final TextExtent size = new TextExtent();
        private final Rect clip = new Rect();

        private static final class CursorPool extends ObjectPool<Cursor> {
            private CursorPool() {
            }

            @Override
            final Cursor create() {
                return new Cursor();
            }

            @Override
            final Cursor copyOf(Cursor source) {
                return new Cursor().copyFrom(source);
            }

            /**
             * Nothing is reset here, because every obtained cursor is set before it is read.
             */
            @Override
            final void recycle(Cursor item) {
            }
        }

        private final void layoutAll(
                DrawCache cache,
                TextContent lines,
                float width,
                LineList output) {
            // Three cursors from the pool serve the paragraph loop, and fitWords obtains and
            // releases its own above these. They are released in reverse order, and clearing
            // afterwards lets the next layout start at count 0.
            Cursor first = cursorPool.obtain();
            Cursor last = cursorPool.obtain();
            Cursor cursor = cursorPool.obtain();
            for (int i = 0, count = lines.paragraphs.size(); i < count; i++) {
                Paragraph paragraph = lines.paragraphs.get(i);
                layoutLine(
                        cache,
                        clip,
                        size,
                        first,
                        last,
                        cursor,
                        paragraph,
                        i,
                        width,
                        output);
            }
            cursorPool.release();
            cursorPool.release();
            cursorPool.release();
            cursorPool.clear();
        }

        private final void layoutLine(
                DrawCache cache,
                Rect rectBuffer,
                TextExtent measureBuffer,
                Cursor first,
                Cursor last,
                Cursor cursor,
                Paragraph text,
                int paragraph,
                float width,
                LineList output) {
            // Assumes the paragraph has at least one segment. last starts at the end of the last
            // segment.
            final int lastIndex = text.segments.size() - 1;
            final int lastLength = text.segments.get(lastIndex).text.length();
            first.set(0, 0);
            // cursor keeps the start of the current line
            cursor.copyFrom(first);
            last.set(lastIndex, lastLength);
            boolean split = false;
            // Each pass fits one line starting at cursor. From the second line on, split is true,
            // so one leading space is skipped and not drawn.
            while (fitWords(
                    cache,
                    rectBuffer,
                    measureBuffer,
                    text,
                    first,
                    last,
                    width,
                    0,
                    split)) {
                // complete a line up to the fitted position
                last.copyFrom(first);
                // at a segment start, end the line at the end of the previous segment
                stepBackCursor(text, last);
                // The line covers cursor up to the fitted position. stepBackCursor has turned a
                // position at the start of a segment into the end of the previous one, so that
                // segment is not opened on this line.
                drawRange(cache, rectBuffer, text, paragraph, cursor, last, output, split);
                // the next line starts at the fitted position
                cursor.copyFrom(first);
                last.set(lastIndex, lastLength);
                split = true;
            }
            // No line was produced. A paragraph of one empty segment still gets drawn here, so a
            // blank line occupies a line of its own.
            if (!split) {
                // nothing was fitted
                first.copyFrom(cursor);
                normalizeCursor(text, first);
                if (first.isAtOrAfter(last)) {
                    drawRange(cache, rectBuffer, text, paragraph, cursor, last, output, false);
                }
            }
        }

        /**
         * Moves first past a single separator at the start of the remaining text, then normalizes
         * it. Segments with no text left or no style are passed over. The first non-empty word
         * decides, and at most one character is skipped.
         */
        private static final void skipSeparator(
                Paragraph text,
                Cursor first,
                Cursor last,
                char separator) {
            if (!first.isAtOrAfter(last)) {
                // skip a single leading separator
                int startIndex = first.line;
                int startOffset = first.offset;
                for (int i = startIndex; i <= last.line; i++) {
                    Segment segment = text.segments.get(i);
                    if ((startOffset < segment.text.length()) && (segment.style != null)) {
                        String word = textFrom(i, startOffset, segment, last);
                        if (!word.isEmpty()) {
                            if (word.charAt(0) == separator) {
                                startOffset++;
                                first.set(i, startOffset);
                                normalizeCursor(text, first);
                            }
                            return;
                        }
                    }
                    startOffset = 0;
                }
            }
        }

        /**
         * Advances cursor past as much of the paragraph as fits in width and returns true if it
         * moved. Separators are tried in order: spaces first, then '-' and '/'. Only when all of
         * them fail is a word cut by characters. It returns false only when no text is left after
         * the optional separator skip, so each pass of the loop in layoutLine makes progress.
         */
        private final boolean fitWords(
                DrawCache cache,
                Rect rectBuffer,
                TextExtent measureBuffer,
                Paragraph text,
                Cursor cursor,
                Cursor last,
                float width,
                int separatorIndex,
                boolean skipSep) {
            // we still have a position, skip this separator first
            if (skipSep && separatorIndex == 0 && !cursor.isAtOrAfter(last)) {
                skipSeparator(text, cursor, last, SEPARATORS[separatorIndex]);
            }
            // nothing left
            if (cursor.isAtOrAfter(last)) {
                return false;
            }
            // all separators tried: cut the text off at the available width
            if (separatorIndex >= SEPARATORS.length) {
                // This is the last resort after all separators: the text is cut at the available
                // width. If not even one character fits, the whole remaining paragraph is taken
                // onto this line and overflows, so the caller still advances.
                if (fitTruncated(cache, rectBuffer, measureBuffer, text, cursor, last, width)) {
                    return true;
                }
                // if nothing could be cut off, advance to the end
                normalizeCursor(text, cursor.copyFrom(last));
                return true;
            }
            // we try to advance by the given separator; if that fails, by the next one
            Cursor range = cursorPool.obtain();
            final char separator = SEPARATORS[separatorIndex];
            final boolean firstBreak = (separatorIndex == 0);
            boolean advanced = true;
            boolean support = false;
            float break_width = 0;
            float sum_width = 0;
            // while we can advance by separators
            while (advanced) {
                // we advance by the current separator
                // for the first separator the range may extend to the end of the line
                if (!findBreak(
                        text,
                        cursor,
                        last,
                        range,
                        firstBreak,
                        separator,
                        !firstBreak)) {
                    // No separator is left, so the range runs to the end of the paragraph. At the
                    // space level that tail is still measured as the last word. At the other
                    // levels it goes straight to the next separator.
                    range.copyFrom(last);
                    advanced = false;
                }
                // we can measure break if it was the separator to split at (most stuff) or
                // the separator was simply not found
                if (advanced || firstBreak) {
                    break_width = measureRange(
                            cache,
                            rectBuffer,
                            measureBuffer,
                            text,
                            cursor,
                            range);
                }
                // we can accept advanced breaks OR there is no point in trying the next separator
                // based on the current available break_width
                if (!(advanced || firstBreak) || ((sum_width + break_width) > width)) {
                    // we could not even fit the initial word
                    // try next separator and any further if ignored
                    if (!support && fitWords(
                            cache,
                            rectBuffer,
                            measureBuffer,
                            text,
                            cursor,
                            last,
                            width,
                            separatorIndex + 1,
                            skipSep)) {
                        // A deeper separator is tried only while nothing has been placed on this
                        // line (support false), so it always gets the full width. Once a word is
                        // placed, the line simply ends before the word that did not fit.
                        support = true;
                    }
                    // This level is finished either way. Clearing advanced ends the while loop
                    // through the continue.
                    advanced = false;
                    continue;
                }
                // This is reached only when the range fits. sum_width holds the widths already
                // placed on this line. E.g. with width 100, words of 40 and 35 fit (75), and a
                // third of 30 would make 105 and ends the loop.
                cursor.copyFrom(range);
                sum_width += break_width;
                support = true;
            }
            cursorPool.release();
            return support;
        }

        private final Paint paintFor(DrawCache cache, TextStyle style) {
            // The font is applied only when the style object differs from the last one applied.
            // The check is by identity, so a style changed in place after use, or used with
            // another cache, keeps the font applied earlier.
            if (lastStyle != style) {
                style.applyFont(cache, paint);
                lastStyle = style;
            }
            return paint;
        }

        /**
         * Sums the widths of each segment's part of the range, each measured separately with its
         * own style's font. Nothing is measured across segment boundaries, and segments without a
         * style add nothing.
         */
        private final float measureRange(
                DrawCache cache,
                Rect rectBuffer,
                TextExtent measureBuffer,
                Paragraph text,
                Cursor first,
                Cursor last) {
            float totalWidth = 0;
            int startIndex = first.line;
            int startOffset = first.offset;
            for (int i = startIndex; i <= last.line; i++) {
                Segment segment = text.segments.get(i);
                if ((startOffset < segment.text.length()) && (segment.style != null)) {
                    String word = textFrom(i, startOffset, segment, last);
                    if (!word.isEmpty()) {
                        Paint paint = paintFor(cache, segment.style);
                        TextStyle.measureWidth(
                                rectBuffer,
                                measureBuffer,
                                paint,
                                word);
                        totalWidth += measureBuffer.extent;
                    }
                }
                // following segments start at 0
                startOffset = 0;
            }
            return totalWidth;
        }

        /**
         * Cuts the range at a character boundary so it fits width. Earlier segments that fit whole
         * are taken and their width is subtracted from width. In the first segment that does not
         * fit, and always in the segment holding last, characters are dropped from the end one at
         * a time. E.g. for "abcdef" where only three fit, "abcde", "abcd" and then "abc" are
         * measured, leaving the cursor three characters on. Returns false when nothing was taken.
         */
        private final boolean fitTruncated(
                DrawCache cache,
                Rect rectBuffer,
                TextExtent measureBuffer,
                Paragraph text,
                Cursor cursor,
                Cursor last,
                float width) {
            // nothing left
            if (cursor.isAtOrAfter(last)) {
                return false;
            }
            int startIndex = cursor.line;
            int startOffset = cursor.offset;
            float segLength = 0;
            boolean advanced = false;
            for (int i = startIndex; i <= last.line; i++) {
                Segment segment = text.segments.get(i);
                if ((startOffset < segment.text.length()) && (segment.style != null)) {
                    String word = textFrom(i, startOffset, segment, last);
                    if (!word.isEmpty()) {
                        Paint paint = paintFor(cache, segment.style);
                        if (i < last.line) {
                            TextStyle.measureWidth(
                                    rectBuffer,
                                    measureBuffer,
                                    paint,
                                    word);
                            segLength = measureBuffer.extent;
                        }
                        // fast advance for completely fitting segments, not at end
                        if ((i < last.line) && (segLength <= width)) {
                            // the segment will fit completely
                            width -= segLength;
                            cursor.set(i, startOffset + word.length());
                            advanced = true;
                        } else {
                            // cut off characters until the rest fits
                            for (int j = word.length() - 1; j > 0; j--) {
                                word = word.substring(
                                        0,
                                        j);
                                TextStyle.measureWidth(
                                        rectBuffer,
                                        measureBuffer,
                                        paint,
                                        word);
                                segLength = measureBuffer.extent;
                                if (segLength <= width) {
                                    // we may now move forward
                                    cursor.set(i, startOffset + word.length());
                                    advanced = true;
                                    break;
                                }
                            }
                            // the line ends in this segment
                            break;
                        }
                    }
                }
                // advance for next segment to begin at 0
                startOffset = 0;
            }
            if (advanced) {
                normalizeCursor(text, cursor);
                return true;
            }
            return false;
        }

        /**
         * Builds one Line from the range first..last, with one MeasuredSegment per styled segment
         * it touches. The Line is obtained lazily, so a range without a drawable word adds no
         * line. startIndex (paragraph) and breakPosition (segment and offset) record where the
         * line begins; measure uses them to split the block.
         */
        private final void drawRange(
                DrawCache cache,
                Rect rectBuffer,
                Paragraph text,
                int paragraphIndex,
                Cursor first,
                Cursor last,
                LineList output,
                boolean ignoreLast) {
            int startIndex = first.line;
            int lineOffset = first.offset;
            MeasuredSegment measuredSegment;
            Line line = null;
            for (int i = startIndex; i <= last.line; i++) {
                Segment segment = text.segments.get(i);
                // This loop uses <=, unlike the others, so an empty segment at offset 0 is still
                // considered. That is how blank lines get a segment.
                if ((lineOffset <= segment.text.length()) && (segment.style != null)) {
                    String word = textFrom(i, lineOffset, segment, last);
                    // On continuation lines, one leading space left by the break is dropped, and
                    // only from the first non-empty word.
                    if (ignoreLast && !word.isEmpty()) {
                        if (word.charAt(0) == SEPARATORS[0]) {
                            word = word.substring(1);
                        }
                        ignoreLast = false;
                    }
                    // empty words are only kept for empty segments
                    if (!word.isEmpty() || ((lineOffset == 0) && last
                            .isAtOrAfterPosition(
                                    i, lineOffset) && segment.text.isEmpty())) {
                        Paint paint = paintFor(cache, segment.style);
                        if (line == null) {
                            line = output.obtain();
                            line.startIndex = paragraphIndex;
                            line.breakPosition.set(i, lineOffset);
                        }
                        measuredSegment = line.obtain();
                        measuredSegment.measure(
                                rectBuffer,
                                paint,
                                segment.style,
                                word,
                                false,
                                text.flagged);
                    }
                }
                // following segments start at 0
                lineOffset = 0;
            }
        }

        /**
         * Search the next break at the given separator between cursor and last.
         *
         * @param text               paragraph to search
         * @param cursor             current search start position
         * @param last               limit of search
         * @param breakCursor        receives the found break position
         * @param allowStartMultiple true to start the search one character after the cursor
         * @param skip               separator character to break at
         * @param inclusive          true to place the break after the separator; otherwise before
         *                           it
         * @return true if a break was found; breakCursor set appropriately
         */
        private static final boolean findBreak(
                Paragraph text,
                Cursor cursor,
                Cursor last,
                Cursor breakCursor,
                boolean allowStartMultiple,
                char skip,
                boolean inclusive) {
            if (cursor.isAtOrAfter(last)) {
                return false;
            }
            // find the first or next word
            int startIndex = cursor.line;
            int startOffset = cursor.offset;
            // last segment searched without finding a break
            int breakIndex = startIndex;
            int prevIndex;
            Segment segment;
            for (int i = startIndex; i <= last.line; i++) {
                segment = text.segments.get(i);
                if ((startOffset < segment.text.length()) && (segment.style != null)) {
                    // The one-character skip applies only to the first segment with searchable
                    // text. A segment the cursor has fully passed, or one without a style, does
                    // not use it up.
                    if (allowStartMultiple) {
                        allowStartMultiple = false;
                        prevIndex = startOffset + 1;
                    } else {
                        prevIndex = startOffset;
                    }
                    prevIndex = segment.text.indexOf(
                            skip,
                            prevIndex);
                    if (prevIndex >= 0) {
                        // A separator at or past last.offset in the last segment lies outside the
                        // range, so there is no break.
                        if ((i == last.line) && (prevIndex >= last.offset)) {
                            return false;
                        }
                        if (inclusive) {
                            // include separator
                            prevIndex++;
                        } else if (prevIndex <= 0) {
                            // separator at the segment start: break at the end of the previous
                            // searched segment
                            breakCursor.set(
                                    breakIndex,
                                    text.segments.get(breakIndex).text.length());
                            return true;
                        }
                        breakCursor.set(
                                i,
                                prevIndex);
                        return true;
                    }
                    breakIndex = i;
                }
                // following segments start at 0
                startOffset = 0;
            }
            return false;
        }

        /**
         * Returns the part of a segment from the given offset up to the last cursor.
         */
        private static final String textFrom(
                int lineIndex,
                int offset,
                Segment segment,
                Cursor last) {
            // E.g. for segment "hello world", offset 6 and last at offset 11 of this segment, the
            // result is "world". If last is in a later segment, the whole rest from offset 6 is
            // returned.
            if (lineIndex == last.line) {
                if (last.offset <= offset) {
                    return "";
                }
                return (offset <= 0 && last.offset >= segment.text.length()) ? segment.text :
                        segment.text
                        .substring(offset, last.offset);
            } else {
                return (offset > 0) ? segment.text.substring(offset) : segment.text;
            }
        }

        /**
         * Moves a cursor at the end of a segment to the start of the next segment that has text
         * and a style.
         */
        private static final void normalizeCursor(Paragraph text, Cursor cursor) {
            // When no later segment has both text and a style, the cursor ends with line equal to
            // segments.size(). It then compares as at or after any last inside the paragraph, and
            // must not be used to index segments.
            if (cursor.offset >= text.segments.get(cursor.line).text.length()) {
                // next segment that has content
                cursor.offset = 0;
                do {
                    cursor.line++;
                    if (cursor.line >= text.segments.size()) {
                        break;
                    }
                    Segment segment = text.segments.get(cursor.line);
                    if (!segment.text.isEmpty() && (segment.style != null)) {
                        break;
                    }
                } while (true);
            }
        }

        /**
         * Moves a cursor at the start of a segment to the end of the previous segment.
         */
        private static final void stepBackCursor(Paragraph text, Cursor cursor) {
            // Position (0,0) is left unchanged.
            if ((cursor.offset == 0) && (cursor.line > 0)) {
                cursor.line--;
                cursor.offset = text.segments.get(cursor.line).text.length();
            }
        }
    }

    /**
     * Text content of a text block: a list of paragraphs, each a list of styled segments.
     *
     * @see LayoutElement
     * @see Paragraph
     */
    public static final class TextContent {

        final ArrayList<Paragraph> paragraphs;

        TextContent() {
            paragraphs = new ArrayList<Paragraph>();
        }

        TextContent(TextContent source) {
            paragraphs = new ArrayList<Paragraph>(source.paragraphs.size());
            for (Paragraph paragraph : source.paragraphs) {
                paragraphs.add(new Paragraph(paragraph));
            }
        }

        /**
         * Moves content out of source rather than copying it. Paragraphs from index paragraph on
         * are removed from source. The paragraph holding the cursor is cut in two unless the
         * cursor is at (0,0), in which case it moves whole. E.g. with four paragraphs, paragraph 1
         * and cursor (2,5): source keeps paragraph 0 and paragraph 1 up to five characters into
         * segment 2. This content gets the rest of paragraph 1 plus paragraphs 2 and 3. An index
         * at or past the end moves nothing.
         */
        TextContent(TextContent source, int paragraph, Cursor cursor) {
            paragraphs = new ArrayList<Paragraph>(source.paragraphs
                    .size() - paragraph);
            int count = source.paragraphs.size();
            if (paragraph < count) {
                int index = paragraph;
                if ((cursor.line == 0) && (cursor.offset == 0)) {
                    paragraphs.add(source.paragraphs.remove(index));
                    count--;
                } else {
                    Paragraph p = source.paragraphs.get(paragraph);
                    // cursor actually will be within this paragraph
                    if (cursor.line < p.segments.size()) {
                        paragraphs.add(new Paragraph(p, cursor));
                    }
                    index++;
                }
                while (index < count) {
                    paragraphs.add(source.paragraphs.remove(index));
                    count--;
                }
            }
        }

        /**
         * Flag 2 adds the segment to the last paragraph. Without it, or when there is no paragraph
         * yet, a new paragraph starts and takes flag 4 as its flagged state.
         */
        private final void addSegment(Segment segment, int flags) {
            if (!paragraphs.isEmpty() && BitUtils.hasFlag(flags, 2)) {
                Paragraph para = paragraphs.get(paragraphs.size() - 1);
                para.segments.add(segment);
            } else {
                paragraphs.add(new Paragraph(segment, flags));
            }
        }

        /**
         * Lays out against the width scaled by the cache, then output.draw scales every measured
         * extent. The list is cleared first because the scaling is applied in place.
         */
        private final void layout(DrawCache cache, float maxWidth, LineList output) {
            output.clear();
            cache.measureState.getLayouter().layoutAll(
                    cache,
                    this,
                    cache.scaleValue(maxWidth),
                    output);
            output.draw(cache);
        }

        /**
         * Append the string obtained from the given source as plain text lines at the end of the
         * current TextBlock content.
         *
         * @param source source of the string
         * @param flags  flags used to obtain the string
         * @return Ourselves for convenient single-line calls.
         */
        public final TextContent appendHtmlSource(ContextProvider source, int flags) {
            final String resource = StringUtils.getStringFromHost(source, flags);
            return appendText(
                    resource,
                    null,
                    0);
        }

        /**
         * Append raw unformatted text based string at the end of the current TextBlock content. The
         * text will be assumed to be separate lines, each line starting a new paragraph. Should the
         * string be empty, an empty line is appended to the content unless flag 1 is set.
         *
         * @param text  String to append.
         * @param style text style to apply to the text. Can be null.
         * @param flags additional attributes for the append operation.
         * @return Ourselves for convenient single-line calls.
         */
        public final TextContent appendText(String text, TextStyle style, int flags) {
            // With flag 1, text that StringUtils.hasText rejects adds nothing. Without it, empty
            // or missing text still adds one empty segment.
            if (!StringUtils.hasText(text) && BitUtils.hasFlag(flags, 1)) {
                return this;
            }
            String[] lines = StringUtils.isEmpty(text) ? null : StringUtils.splitLines(text);
            boolean textEmpty = true;
            if (ArrayUtils.length(lines) > 0) {
                for (String line : lines) {
                    // Null lines are skipped. If no line remains, the blank-line branch below
                    // runs.
                    if (line != null) {
                        if (textEmpty) {
                            // copy the style once; all lines share the copy
                            style = TextStyle.copyOf(style);
                            textEmpty = false;
                        }
                        addSegment(
                                new Segment(
                                        style,
                                        line),
                                flags);
                        // only the first line may join the last paragraph
                        flags &= ~2;
                    }
                }
            }
            if (textEmpty) {
                // an empty line
                addSegment(
                        new Segment(
                                TextStyle.copyOf(style),
                                ""),
                        flags);
            }
            return this;
        }

        /**
         * Append another already set up TextContent to this one.
         *
         * @param source set to append
         * @param trim   true to merge the first paragraph of source into the last paragraph of
         *               this content
         */
        final TextContent appendAll(TextContent source, boolean trim) {
            // With trim, source's first paragraph is merged into our last one by appending its
            // segments. With nothing here to merge into, every paragraph is added as a copy.
            int count = source.paragraphs.size();
            if (count > 0) {
                int thisCount = paragraphs.size();
                // nothing to merge into
                if (trim && (thisCount <= 0)) {
                    trim = false;
                }
                CollectionUtils.ensureCapacity(paragraphs, trim ? count - 1 : count);
                for (Paragraph paragraph : source.paragraphs) {
                    // the first paragraph joins our last one
                    if (trim) {
                        paragraphs.get(thisCount - 1).replaceWith(paragraph);
                        trim = false;
                    } else {
                        paragraphs.add(new Paragraph(paragraph));
                    }
                }
            }
            return this;
        }

        /**
         * Add an empty line to the TextBlock.
         *
         * @param style style of the line or null
         * @return Ourselves for convenient single-line calls.
         */
        public final TextContent appendEmpty(TextStyle style) {
            return appendText("", style, 0);
        }

        /**
         * Add blank lines to the TextBlock. This is a convenience for calling {@code appendEmpty}
         * on end of text repeatedly
         *
         * @param count number of lines to add
         * @return Ourselves for convenient single-line calls.
         */
        public final TextContent addBlankLines(int count) {
            while (count > 0) {
                appendEmpty(null);
                count--;
            }
            return this;
        }

        /**
         * Append the string obtained from the given source as simple HTML (see {@code
         * appendMarkup}) at the end of the current TextBlock content.
         *
         * @param source source of the string
         * @param flags  flags used to obtain the string
         * @return Ourselves for convenient single-line calls.
         */
        public final TextContent appendHtml(ContextProvider source, int flags) {
            String resource = StringUtils.getStringFromHost(source, flags);
            return appendMarkup(
                    resource,
                    null,
                    0);
        }

        /**
         * Append a simple HTML string. Supported are the b, i and u tags, br line breaks and the
         * entities &amp;gt;, &amp;lt;, &amp;quot;, &amp;nbsp; and &amp;amp;. Other tags are
         * dropped.
         */
        public final TextContent appendMarkup(String text, TextStyle style, int flags) {
            if (!StringUtils.hasText(text)) {
                if (!BitUtils.hasFlag(flags, 1)) {
                    addSegment(new Segment(
                                    TextStyle.copyOf(style),
                                    ""),
                            flags);
                }
                return this;
            }
            StringBuilder segment = new StringBuilder();
            // open counts of the b, i and u tags
            int[] pending = new int[]{0, 0, 0};
            boolean empty = true;
            boolean strict = false;
            boolean back = false;
            EnumSet<FontStyle> flow = EnumSet.noneOf(FontStyle.class);
            int offset = 0;
            int last;
            // Each pass collects text up to the next tag and reads the tag. It then emits the
            // collected text with the styles active before that tag, and only afterwards
            // recomputes flow from pending. A continue jumps to the loop condition, where last is
            // the '>' index and so non-negative. This skips emission, so text around nested or
            // unknown tags stays in one segment.
            do {
                last = text.indexOf(
                        '<',
                        offset);
                if (last >= 0) {
                    // collect the text before the tag
                    segment.append(
                            text,
                            offset,
                            last);
                    offset = last + 1;
                    last = text.indexOf(
                            '>',
                            offset);
                    if (last >= 0) {
                        // Whitespace is removed and the keyword is lowercased, so "< B >" is read
                        // as b and "<br />" as br/.
                        String keyword =
                                StringUtils.toLowerEnglish(StringUtils.replaceRegexUnchecked(
                                        text.substring(offset, last), "\\s", ""));
                        offset = last + 1;
                        if (keyword.equals("br") || keyword.equals("br/")) {
                            strict = true;
                        } else {
                            boolean closing = false;
                            if (keyword.startsWith("/")) {
                                closing = true;
                                keyword = keyword.substring(1);
                            }
                            int index;
                            switch (keyword) {
                                case "b": {
                                    index = 0;
                                    break;
                                }
                                case "i": {
                                    index = 1;
                                    break;
                                }
                                case "u": {
                                    index = 2;
                                    break;
                                }
                                default: {
                                    index = -1;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                if (closing) {
                                    // Only the first open and the last close of a tag change the
                                    // style, and counts never drop below 0. E.g.
                                    // "<b>a<b>b</b>c</b>" emits "abc" as one bold segment.
                                    if ((pending[index] = Math.max(
                                            pending[index] - 1,
                                            0)) != 0) {
                                        continue;
                                    }
                                } else if ((++pending[index]) != 1) {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        }
                    } else {
                        // no closing bracket: keep the rest as text
                        segment.append(
                                text,
                                offset - 1,
                                text.length());
                    }
                } else {
                    segment.append(
                            text,
                            offset,
                            text.length());
                }
                // emit collected text
                if (segment.length() > 0) {
                    String filled = segment.toString();
                    segment.setLength(0);
                    // Runs of whitespace, line breaks included, become one space. As a result,
                    // appendText below always adds a single segment.
                    filled =
                            StringUtils.replaceRegexUnchecked(filled, "\\s+", " ");
                    // Text just before a br loses its trailing spaces, and text just after it
                    // loses its leading ones.
                    if (strict) {
                        filled = StringUtils.trimRight(filled);
                    }
                    if (back) {
                        filled = StringUtils.trimLeft(filled);
                    }
                    // Entities are decoded after whitespace folding, with &amp; last, so
                    // "&amp;lt;" gives "&lt;" and not "<".
                    filled = StringUtils.replaceLiteral(filled, "&gt;", ">");
                    filled = StringUtils.replaceLiteral(filled, "&lt;", "<");
                    filled = StringUtils.replaceLiteral(filled, "&quot;", "\"");
                    filled = StringUtils.replaceLiteral(filled, "&nbsp;", " ");
                    filled = StringUtils.replaceLiteral(filled, "&amp;", "&");
                    if (!filled.isEmpty()) {
                        // Flag 1 is cleared for this call. Every later chunk gets flag 2 so that
                        // it joins the current paragraph.
                        appendText(filled, flow.isEmpty() ? null :
                                        new TextStyle(style).setStyles(flow),
                                flags & ~1);
                        flags |= 2;
                    }
                    empty = false;
                }
                if (strict) {
                    flags |= 2;
                    // appendEmpty passes flags 0, so a br always opens a new paragraph with an
                    // empty segment. The text that follows joins that paragraph through flag 2.
                    appendEmpty(flow.isEmpty() ? null :
                            new TextStyle(style).setStyles(flow));
                    empty = false;
                    strict = false;
                    back = true;
                } else {
                    back = false;
                }
                flow = EnumSet.noneOf(FontStyle.class);
                if (pending[0] > 0) {
                    flow.add(FontStyle.fsBold);
                }
                if (pending[1] > 0) {
                    flow.add(FontStyle.fsItalic);
                }
                if (pending[2] > 0) {
                    flow.add(FontStyle.fsUnderline);
                }
            } while (last >= 0);
            // Only tags were found, so the blank line is added unless flag 1 is set.
            if (empty && !BitUtils.hasFlag(
                    flags,
                    1)) {
                addSegment(new Segment(
                                TextStyle.copyOf(style),
                                ""),
                        flags);
            }
            return this;
        }

        /**
         * Append a plain text string at the end of the current TextBlock content, joining its
         * first line to the last paragraph.
         *
         * @param text String to append.
         * @return Ourselves for convenient single-line calls.
         */
        public final TextContent append(String text) {
            return appendRaw(text, null, 0);
        }

        /**
         * Append a plain text string at the end of the current TextBlock content, joining its
         * first line to the last paragraph.
         *
         * @param text String to append.
         * @return Ourselves for convenient single-line calls.
         */
        public final TextContent appendRaw(String text, TextStyle style, int flags) {
            // Flag 2 makes the first line join the last paragraph; later lines still start new
            // ones.
            flags |= 2;
            return appendText(text, style, flags);
        }

        /**
         * Removes all paragraphs.
         */
        final void clear() {
            paragraphs.clear();
        }

        final boolean isEmpty() {
            return paragraphs.isEmpty();
        }

        /**
         * Sets text content after clearing contents. Shortcut to clearing followed by {@code
         * appendText(text, null, flags)}.
         *
         * @param text content to set in textblock
         * @param flags optional flags to apply to gained content
         * @return Ourselves for convenient single-line calls.
         */
        public final TextContent setText(String text, int flags) {
            paragraphs.clear();
            return appendText(text, null, flags);
        }

        private final void applyStyles(TextBlock contents) {
            for (Paragraph para : paragraphs) {
                para.applyTo(contents);
            }
        }

        /**
         * Returns content of first paragraph of text block.
         *
         * @return contents of the first paragraph.
         */
        @Override
        public final String toString() {
            return "" + CollectionUtils.getOrNull(paragraphs, 0);
        }
    }

    static final class Paragraph {

        final ArrayList<Segment> segments;
        /**
         * Set from flag 4 and passed as closeRange when this paragraph's segments are measured.
         */
        private final boolean flagged;

        private Paragraph(Segment segment, int flags) {
            this.segments = new ArrayList<Segment>(1);
            segments.add(segment);
            flagged = BitUtils.hasFlag(flags, 4);
        }

        /**
         * Moves the segments from cursor.line on out of source. With a non-zero offset the segment
         * is split: "hello world" at 6 leaves "hello " in source and starts this paragraph with
         * "world". Both halves share the style object, and flagged is kept on both.
         */
        private Paragraph(Paragraph source, Cursor cursor) {
            int size = source.segments.size();
            int count = size - cursor.line;
            this.segments = new ArrayList<Segment>(count);
            int index = cursor.line;
            if (cursor.offset == 0) {
                segments.add(source.segments.remove(index));
                size--;
            } else {
                Segment seg = source.segments.get(index);
                Segment next = new Segment(
                        seg.style,
                        seg.text.substring(cursor.offset));
                seg.text = seg.text.substring(
                        0,
                        cursor.offset);
                segments.add(next);
                index++;
            }
            while (index < size) {
                segments.add(source.segments.remove(index));
                size--;
            }
            flagged = source.flagged;
        }

        /**
         * Copies the segment list, while the text and style objects stay shared with the source.
         */
        private Paragraph(Paragraph source) {
            segments = new ArrayList<Segment>(source.segments.size());
            for (Segment source1 : source.segments) {
                segments.add(new Segment(source1));
            }
            flagged = source.flagged;
        }

        /**
         * Appends copies of the source segments after the existing ones; nothing is removed.
         */
        private final void replaceWith(Paragraph source) {
            int count = source.segments.size();
            CollectionUtils.ensureCapacity(segments, count);
            for (Segment it : source.segments) {
                segments.add(new Segment(it));
            }
        }

        private final void applyTo(TextBlock contents) {
            for (Segment segment : segments) {
                segment.applyStyle(contents);
            }
        }

        @Override
        public final String toString() {
            return "" + CollectionUtils.getOrNull(segments, 0);
        }
    }
}
