/*
 * Base layout element. It holds an element's bounds rect, per-side padding, text and vertical
 * alignment, layer level and text decoration. During layout, measure merges unset values from the
 * parent via applyDefaults and places the bounds at the given offset and width. The height starts
 * as the vertical padding and subclasses grow it. After layout, alignVertically can stretch an
 * element and drawLayer paints its background layer; copy and the parent constructor produce
 * clones that carry this state over.
 */
package app.table;

import android.graphics.PointF;
import android.graphics.RectF;

import app.util2.AppContextHolder;
import app.util2.BitUtils;
import app.util2.Logger;
import app.model.report.ReportSection;
import app.model.report.TextAlign;
import app.model.report.VerticalAlign;
import app.task2.Interruptible;
import app.util.MathUtils;

/**
 * Basic class for Report element. Contains information about position, padding, etc...
 */
abstract public class LayoutElement {
	/**
	 * Padding rect that records which sides were set explicitly, one flag bit per side (LEFT, TOP,
	 * RIGHT, BOTTOM), so a partly set padding can be completed from a parent.
	 */
	private static final class PaddingRect extends RectF {
		private int flags;

		private PaddingRect() {
			super(0, 0, 0, 0);
			// No side counts as set, so merge takes the parent padding entirely.
			this.flags = 0;
		}

		private PaddingRect(final float left, final float top, final float right, final float bottom) {
			super(left, top, right, bottom);
			// All four sides count as set, so merge keeps this rect unchanged.
			this.flags = 0xF;
		}

		/**
		 * An empty or null pp1 returns pp2 itself, which may be null. A fully set pp1 is returned
		 * as is. Otherwise a new rect takes each set side from pp1 and the rest from pp2, or 0
		 * when pp2 is null. Example: pp1 with only left=5 and pp2 (1,2,3,4) give (5,2,3,4).
		 */
		private static final PaddingRect merge(final PaddingRect pp1, final PaddingRect pp2) {
			PaddingRect result;

			if ((pp1 == null) || (pp1.flags == 0)) {
				result = pp2;
			} else if (pp1.flags == 0xF) {
				result = pp1;
			} else {
				result = new PaddingRect();
				final RectF pp1_left = BitUtils.isBitSet(pp1.flags, LEFT) ? pp1 : pp2;
				final RectF pp1_top = BitUtils.isBitSet(pp1.flags, TOP) ? pp1 : pp2;
				final RectF pp1_right = BitUtils.isBitSet(pp1.flags, RIGHT) ? pp1 : pp2;
				final RectF pp1_bottom = BitUtils.isBitSet(pp1.flags, BOTTOM) ? pp1 : pp2;
				result.left = (pp1_left == null) ? 0.0f : pp1_left.left;
				result.top = (pp1_top == null) ? 0.0f : pp1_top.top;
				result.right = (pp1_right == null) ? 0.0f : pp1_right.right;
				result.bottom = (pp1_bottom == null) ? 0.0f : pp1_bottom.bottom;
				result.flags = 0xF;
			}
			return result;
		}

		@Override
		public final void setEmpty() {
			super.setEmpty();
			// Clearing counts as setting all sides to 0, so a parent padding no longer applies.
			this.flags = 0xF;
		}

		private final void setBottom(final float value) {
			flags |= BOTTOM;
			bottom = value;
		}

		private final void setHorizontal(final float left, final float right) {
			flags |= LEFT | RIGHT;
			this.left = left;
			this.right = right;
		}

		private final void setLeft(final float value) {
			flags |= LEFT;
			left = value;
		}

		private final void setVertical(final float top, final float bottom) {
			flags |= TOP | BOTTOM;
			this.top = top;
			this.bottom = bottom;
		}
	}
	private static final int LEFT = 0x1;
	private static final int TOP = 0x2;
	private static final int RIGHT = 0x4;

	private static final int BOTTOM = 0x8;

	private PaddingRect padding = null;
	private boolean autoAlign = false;

	private Integer level = null;

	protected TextStyle decoration = null;

	/**
	 * Fills only fields that are still null, so values set on the child win. A missing parent
	 * level becomes -1. Decoration defaults are applied even when there is no parent.
	 */
	private static final void mergeFrom(final LayoutElement me, final LayoutElement parent) {
		if (parent != null) {
			if (me.decoration == null)
				me.decoration = TextStyle.copyOf(parent.decoration);
			if (me.style == null)
				me.style = parent.style;
			if (me.verticalAlign == null)
				me.verticalAlign = parent.verticalAlign;
			if (me.level == null)
				me.level = (parent.level == null) ? -1 : parent.level;
			me.padding = PaddingRect.merge(me.padding, parent.padding);
		}
		me.decoration = TextStyle.fillDefaults(me.decoration, (parent != null) ? parent.decoration : null);
	}

	private final PaddingRect ensurePadding() {
		if (padding == null)
			padding = new PaddingRect();
		return padding;
	}

	static final ReportSection getDefaultStyle() {
		return ReportSection.rsecDetail;
	}

	/**
	 * Replaces the padding with a fully set rect, dropping any earlier per-side flags.
	 */
	public LayoutElement setPadding(final float left, final float top, final float right, final float bottom) {
		this.padding = new PaddingRect(left, top, right, bottom);
		return this;
	}

	/**
	 * The single-side and pair setters mark only their own sides, leaving the rest to be inherited
	 * from the parent padding.
	 */
	public LayoutElement setBottomPadding(final float value) {
		ensurePadding().setBottom(value);
		return this;
	}

	public LayoutElement setHorizontalPadding(final float value) {
		return setHorizontalPadding(value, value);
	}

	public LayoutElement setHorizontalPadding(final float left, final float right) {
		ensurePadding().setHorizontal(left, right);
		return this;
	}

	public LayoutElement setLeftPadding(final float value) {
		ensurePadding().setLeft(value);
		return this;
	}

	public LayoutElement setPadding(final float value) {
		return setPadding(value, value, value, value);
	}

	public LayoutElement setVerticalPadding(final float value) {
		return setVerticalPadding(value, value);
	}

	public LayoutElement setVerticalPadding(final float top, final float bottom) {
		ensurePadding().setVertical(top, bottom);
		return this;
	}

	public LayoutElement enableAutoAlign() {
		return setAutoAlign(true);
	}

	/**
	 * When set, alignVertically grows the element to a larger height and applies its vertical
	 * alignment.
	 */
	public LayoutElement setAutoAlign(final boolean set) {
		autoAlign = set;
		return this;
	}

	public LayoutElement enableIgnoreCache() {
		return setIgnoreCache(true);
	}

	protected boolean ignoreCache = false;

	public LayoutElement setIgnoreCache(final boolean is) {
		ignoreCache = is;
		return this;
	}

	protected VerticalAlign verticalAlign = null;

	public LayoutElement setVerticalAlign(final VerticalAlign a) {
		verticalAlign = a;
		return this;
	}

	protected void applyDefaults(final BaseElement parent) {
		mergeFrom(this, parent);
	}

	protected abstract LayoutElement copy();

	/**
	 * Draws the element onto the destination; the task lets a long draw be interrupted.
	 */
	protected abstract void drawElement(AppContextHolder hContext, final BaseTable destination, final BaseElement parent, final Interruptible task);

	/**
	 * Paints the level's background rect only when this element has its own level and it differs
	 * from the parent's (an unset parent level counts as 0). Example: level 0 under a parent with
	 * no level draws nothing.
	 */
	protected final void drawLayer(final BaseTable destination, final BaseElement parent) {
		if ((level != null) && ((parent == null) || (getLevel() != parent.getLevel()))) {
			destination.drawRect(bounds, level, getDefaultStyle());
		}
	}

	/**
	 * Grows only, never shrinks. Example: height 20, newHeight 30 sets the bottom to top+30 with
	 * an offset of 10. vaBottom keeps 10, vaCenter uses 5, and any other or null alignment uses 0.
	 * The offset is passed as absolute, which the base offsetVertical ignores.
	 */
	protected void alignVertically(final float newHeight) {
		if (autoAlign) {
			final float height = bounds.height();
			if (newHeight > height) {
				float offset = newHeight - height;

				bounds.bottom = (bounds.top + newHeight);
				if (verticalAlign != null) {
					switch (verticalAlign) {
						case vaBottom:
							// offset stay the same, do nothing
							break;
						case vaCenter:
							offset = MathUtils.safeDivide(offset, 2.0f);
							break;
						default:
							offset = 0.0f;
							break;
					}
				} else
					offset = 0.0f;

				if (offset != 0) {
					offsetVertical(true, offset);
				}
			}
		}
	}

	/**
	 * Compared by BaseElement.isSameKey together with the cache key.
	 */
	protected int order = 0;

	final int getLevel() {
		return (level != null) ? level : 0;
	}

	public final TextStyle getDecoration() {
		if (decoration == null)
			decoration = new TextStyle();
		return decoration;
	}

	/**
	 * Bounds shrunk by the padding on each side; a new rect on every call.
	 */
	final RectF getContentBounds() {
		final RectF pp = getPadding();
		return new RectF(bounds.left + pp.left, bounds.top + pp.top, bounds.right - pp.right, bounds.bottom - pp.bottom);
	}

	protected RectF getBounds() {
		return bounds;
	}

	protected RectF getPadding() {
		return ensurePadding();
	}

	final float excludeVerticalPadding(final float y) {
		return y - getVerticalPadding();
	}

	final float getContentWidth() {
		return bounds.width() - getHorizontalPadding();
	}

	final float getVerticalPadding() {
		final RectF padding = getPadding();
		return (padding.top + padding.bottom);
	}

	final float getHorizontalPadding() {
		final RectF padding = getPadding();
		// getPadding never returns null here, but overrides could.
		return (padding != null) ? (padding.left + padding.right) : 0;
	}

	protected TextAlign style = null;

	protected abstract boolean canDraw();

	/**
	 * Defaults are merged before the bounds are set. Width is taken as given, and height starts at
	 * just the vertical padding; with no offset the element sits at 0,0.
	 */
	protected void measure(final BaseTable col, final float width, final float height, final PointF leftTopOffset, final BaseElement parent, final boolean forDraw, final boolean radical, final android.graphics.Point totalHeight, final String tag, final Interruptible task,
		int level, final boolean longTextAllowed, final boolean parentMerged) {
		applyDefaults(parent);
		this.bounds.left = (leftTopOffset != null) ? leftTopOffset.x : 0;
		this.bounds.top = (leftTopOffset != null) ? leftTopOffset.y : 0;
		this.bounds.right = this.bounds.left + width;
		this.bounds.bottom = this.bounds.top + getVerticalPadding();
	}

	protected boolean enabled = false;

	/**
	 * Moves the bounds only for relative moves; an absolute call leaves them unchanged.
	 */
	protected void offsetVertical(final boolean absolute, final float y) {
		if (!absolute) {
			if (Logger.enabled)
				Logger.debug(this, "move Rect: " + y + "px");
			bounds.top += y;
			bounds.bottom += y;
		}
	}

	/**
	 * Final so that references to it stay valid; copies take its values with set instead of
	 * sharing it.
	 */
	protected final android.graphics.RectF bounds = new android.graphics.RectF(0, 0, 0, 0);

	protected void detach(final BaseTable col) {
	}

	public LayoutElement setStyle(final TextAlign style) {
		this.style = style;
		return this;
	}

	public LayoutElement setLevel(final int level) {
		this.level = level;
		return this;
	}

	protected void setHeight(final float height, final boolean top) {
		bounds.bottom = bounds.top + height;
	}

	protected final void setWidth(final float width) {
		bounds.right = bounds.left + width;
	}

	public LayoutElement setDecoration(final TextStyle decoration) {
		// Stores a copy, so later changes to the caller's decoration do not affect this element.
		this.decoration = TextStyle.copyOf(decoration);
		return this;
	}

	protected final void setContentWidth(final float width) {
		// Width is the content width plus horizontal padding. Example: content 100 with padding 5
		// and 5 puts right at left+110.
		bounds.right = (bounds.left + width + getHorizontalPadding());
	}

	protected LayoutElement() {
	}

	protected LayoutElement(final LayoutElement parent) {
		// The padding object is shared with the parent, while the decoration is copied and the
		// bounds values are copied into this element's own rect.
		this.padding = parent.padding;
		this.autoAlign = parent.autoAlign;
		this.decoration = TextStyle.copyOf(parent.decoration);
		this.style = parent.style;
		this.verticalAlign = parent.verticalAlign;
		this.level = parent.level;
		this.enabled = parent.enabled;
		this.bounds.set(parent.bounds);
		this.order = parent.order;
		this.ignoreCache = parent.ignoreCache;
	}
}
