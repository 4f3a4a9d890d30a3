/*
 * Base for layout blocks that hold other elements. It adds children through factory methods that
 * build each child against the shared draw cache and hand it to attachElement. It also keeps
 * border width and colour, extra bounds and a cache key, all inherited from a parent block. Border
 * defaults are filled in by applyDefaults when layout runs, so read the border getters after that
 * call. Padding-style queries on these blocks read the extra-bounds rect.
 */
package app.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import app.common.ContextProvider;
import app.model.report.LayoutCallback;
import app.model.report.TextAlign;
import app.model.report.VerticalAlign;
import app.util.StringUtils;

/**
 * Base class for blocks which can contain other elements of the columns
 *
 */

public abstract class BaseElement extends LayoutElement {
    /**
     * True only when both cache keys are non-null and are the same Long object (reference
     * comparison), p is another instance of exactly the same runtime class, and p has the given
     * order. Copies made with the parent constructor share the key object, so a copy with a
     * matching order qualifies.
     */
    final boolean isSameKey(final BaseElement p, final int order) {
        if ((cacheKey != null) && (p != this) && (p.cacheKey != null) && (cacheKey == p.cacheKey) && (this.getClass() == p.getClass()) && (order == p.order))
            return true;
        return false;
    }

    /**
     * Null means unset: applyDefaults fills it from the parent and then falls back to 2;
     * getBorderWidth reads null as 0.
     */
    private Integer borderWidth = null;
    private Integer borderColor = null;
    private RectF extraBounds = null;

    /**
     * Assigned once from the draw cache sequence by initCacheKey; isSameKey compares it.
     */
    private Long cacheKey = null;

    /**
     * Shared draw cache handed to every child built by the add methods, so the whole tree uses one
     * cache.
     */
    private final BaseTable.DrawCache host;

    protected LayoutCallback paintStyle = null;

    /**
     * When top is true the rect is stored as passed, otherwise a private copy is stored;
     * setExtraBounds always passes a fresh rect with top true.
     */
    private BaseElement setBoundsRect(final RectF rect, final boolean top) {
        extraBounds = (top || (rect == null)) ? rect : new RectF(rect);
        return this;
    }

    protected abstract boolean attachElement(final LayoutElement e, final boolean top);

    protected abstract void updateChild(BaseTable col, final LayoutElement oldChild, final LayoutElement newChild);

    public final ShapeElement addShape(final ShapeElement.Shape shape) {
        final ShapeElement result = new ShapeElement(host, shape);
        attach(result);
        return result;
    }

    /**
     * A blank is simply an empty TextBlock attached like any other child.
     */
    public final LayoutElement addBlank() {
        return addEmptyText();
    }

    public final ImageElement addImage(final Context context, final int resId) {
        final ImageElement result = new ImageElement(context, resId);
        attach(result);
        return result;
    }

    public final ImageElement addImage(final Bitmap source, final boolean recycle) {
        final ImageElement result = new ImageElement(source, recycle);
        attach(result);
        return result;
    }

    public final ImageElement addImage(final Bitmap source) {
        // Same as addImage(source, true).
        return addImage(source, true);
    }

    public final NumberedElement addVariableText(final String prefix, final String suffix) {
        final NumberedElement result = (new NumberedElement()).withPrefix(prefix).withSuffix(suffix);
        attach(result);
        return result;
    }

    public final Table addCell() {
        final Table result = new Table(host);
        attach(result);
        return result;
    }

    public final Table addTable(final float... w) {
        final Table result = new Table(host, w);
        attach(result);
        return result;
    }

    public final TextBlock addEmptyText() {
        final TextBlock result = new TextBlock();
        attach(result);
        return result;
    }

    public final TextBlock addText(final ContextProvider cp, final int id) {
        // The string is looked up from the resource id with null as the fallback, then appended to
        // a new empty text block.
        return addText(StringUtils.getStringFromHostOr(cp, id, null));
    }

    public final TextBlock addText(final String text) {
        return addEmptyText().appendText(text);
    }

    protected BaseElement(final BaseElement parent) {
        super(parent);
        // Copies share the host cache, the border settings and the cache key object with their
        // parent.
        this.host = parent.host;
        this.borderWidth = parent.borderWidth;
        this.borderColor = parent.borderColor;
        this.cacheKey = parent.cacheKey;

    }

    /**
     * Root constructor: only the cache is set, so border fields stay null until applyDefaults or a
     * setter runs.
     */
    protected BaseElement(final BaseTable.DrawCache parent) {
        this.host = parent;
    }

    @Override
    protected final void applyDefaults(final BaseElement parent) {
        // Runs the LayoutElement merge first, then fills any unset border width and colour from
        // the parent.
        super.applyDefaults(parent);
        if (parent != null) {
            if (borderWidth == null)
                borderWidth = parent.borderWidth;
            if (borderColor == null)
                borderColor = parent.borderColor;
            // With no width on this element or its parent the width becomes 2. With a null parent
            // nothing is filled, so a root with no width keeps 0 and has no border.
            if (borderWidth == null)
                borderWidth = 2;
        }
    }

    /**
     * Every child goes through attachElement with top set to true.
     */
    protected final boolean attach(final LayoutElement element) {
        return attachElement(element, true);
    }

    protected final int getBorderColor() {
        // An unset colour draws as black.
        return (borderColor != null) ? borderColor : Color.BLACK;
    }

    protected final Integer getBorderWidth() {
        return (borderWidth != null) ? borderWidth : 0;
    }

    protected final boolean hasBorder() {
        // False for an unset width and for 0; setBorderWidth clamps negatives, so a width of -3
        // also gives no border.
        return ((borderWidth != null) && (borderWidth > 0));
    }

    /**
     * Base blocks never ask for an update.
     */
    boolean needsUpdate(final BaseTable destination, final BaseElement parent, final int order) {
        return false;
    }

    public BaseElement setTextAlign(final TextAlign style) {
        return (BaseElement) super.setStyle(style);
    }

    @Override
    protected RectF getPadding() {
        if (extraBounds == null) {
            extraBounds = new RectF(0, 0, 0, 0);
        }
        return extraBounds;
    }

    public BaseElement setLayer(int level) {
        return (BaseElement) super.setLevel(level);
    }

    public BaseElement setBorderColor(final int color) {
        this.borderColor = color;
        return this;
    }

    public BaseElement setBorderWidth(final int width) {
        // Negative widths are clamped to 0, which turns the border off.
        this.borderWidth = Math.max(width, 0);
        return this;
    }

    final void initCacheKey(final BaseTable.DrawCache table) {
        // Later calls keep the first key, so a key copied from the parent is never replaced.
        if (cacheKey == null)
            cacheKey = table.nextSeq();
    }

    protected final void setTextStyle(final LayoutCallback style) {
        this.paintStyle = style;
    }

    public BaseElement setTextDecoration(final TextStyle decoration) {
        return (BaseElement) super.setDecoration(decoration);
    }

    public BaseElement setExtraBounds(final float value) {
        return setExtraBounds(value, value, value, value);
    }

    public BaseElement setExtraBounds(final float left, final float top, final float right, final float bottom) {
        return setBoundsRect(new RectF(left, top, right, bottom), true);
    }

    public BaseElement setEqualPadding(final float value) {
        return (BaseElement) super.setPadding(value);
    }

    @Override
    public BaseElement setPadding(final float left, final float top, final float right, final float bottom) {
        return (BaseElement) super.setPadding(left, top, right, bottom);
    }

    public BaseElement setEqualHorizontalPadding(final float value) {
        return (BaseElement) super.setHorizontalPadding(value);
    }

    @Override
    public BaseElement setHorizontalPadding(final float left, final float right) {
        return (BaseElement) super.setHorizontalPadding(left, right);
    }

    public BaseElement setEqualVerticalPadding(final float value) {
        return (BaseElement) super.setVerticalPadding(value);
    }

    @Override
    public BaseElement setVerticalPadding(final float top, final float bottom) {
        return (BaseElement) super.setVerticalPadding(top, bottom);
    }

    public BaseElement enableAutoAlignment() {
        return (BaseElement) super.enableAutoAlign();
    }

    @Override
    public BaseElement setAutoAlign(final boolean set) {
        return (BaseElement) super.setAutoAlign(set);
    }

    @Override
    public BaseElement setIgnoreCache(boolean is) {
        return (BaseElement) super.setIgnoreCache(is);
    }

    public BaseElement setVerticalAlignment(VerticalAlign a) {
        return (BaseElement) super.setVerticalAlign(a);
    }
}
