/*
 * Lays out children in two bands: children whose layout width is WRAP_CONTENT form a horizontal
 * row, and all others form a vertical stack, each one placed at the start, the end or the middle
 * of its band according to its gravity flags. During measuring, accumulate records how much space
 * each edge and the middle needs, and finalizeSize adds that to the size. During layout,
 * beforeLayout and positionChild use those totals to place the children. The fields are reset by
 * initTotalSize and are shared between these passes, so measuring must run before layout or the
 * positions rest on stale totals.
 */
package de.zentedor.tools.ui.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.resources.Attrs;

import app.ui.base.AttrMasks;

import de.zentedor.tools.ui.StyledViewGroup;
import de.zentedor.tools.ui.ViewUtils;

/**
 *
 * Interne View, die ihre Kinder an den Rändern oder in der Mitte anordnet.
 * Flags der Ausrichtung: 4 = horizontal zentriert, 8 = vertikal zentriert,
 * 16 = rechts, 32 = unten.
 *
 */
public final class CsWheelViewActivity2InternalView
        extends StyledViewGroup<CsWheelViewActivity2InternalView.WheelLayoutParams> {

    /**
     * maxChildSize holds the largest extent across each band, extraSize the summed size of the
     * centered children in each band, and anchorPoint the next free spot for a centered child
     * during layout.
     */
    private final Point maxChildSize = new Point(), extraSize = new Point(),
            anchorPoint = new Point();
    /**
     * childInsets sums the sizes of the children that sit at each edge; remainingRect is the space
     * still free while positionChild runs.
     */
    private final Rect remainingRect = new Rect(), childInsets = new Rect();

    public CsWheelViewActivity2InternalView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean isPaddingIncluded() {
        return true;
    }

    /**
     * Adds the edge and center sums on each axis, then makes the result no smaller than padding
     * plus the largest cross extent; e.g. children 40 wide at the left, 30 at the right and 50
     * centered add 120 to dst.x.
     */
    @Override
    protected final void finalizeSize(Point dst) {
        final int additionalWidth = childInsets.left + childInsets.right + extraSize.x;
        final int additionalHeight = childInsets.top + childInsets.bottom + extraSize.y;
        dst.x += additionalWidth;
        dst.y += additionalHeight;
        final int minWidth = getPaddingLeft() + getPaddingRight() + maxChildSize.x;
        final int minHeight = getPaddingTop() + getPaddingBottom() + maxChildSize.y;
        if (dst.x < minWidth) {
            dst.x = minWidth;
        }
        if (dst.y < minHeight) {
            dst.y = minHeight;
        }
    }

    @Override
    protected final void adjustMeasured(Point dst, int widthMeasureSpec,
            int heightMeasureSpec, int widthMeasureSpecMode,
            int heightMeasureSpecMode) {

    }

    @Override
    protected WheelLayoutParams createDefaultLayoutParams() {
        return new WheelLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected WheelLayoutParams createLayoutParams(AttributeSet attrs) {
        return new WheelLayoutParams(attrs, getContext());
    }

    @Override
    protected WheelLayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
        return new WheelLayoutParams(p);
    }

    /**
     * Takes the padding out of the parent specs before measureWithWeight applies weight, anchor
     * and minSize along the child's main axis.
     */
    @Override
    protected final void measureChild(View child, int widthMeasureSpec,
            int heightMeasureSpec) {
        WheelLayoutParams clp = (WheelLayoutParams) child.getLayoutParams();
        widthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), clp.width);
        heightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), clp.height);
        clp.measureWithWeight(child, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * false means the group saves and restores only its own state, not its children's.
     */
    @Override
    protected final boolean shouldSaveChildState() {
        return false;
    }

    @Override
    protected boolean isValidLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof WheelLayoutParams;
    }

    /**
     * A row child takes its y from oldRemaining and its x from remainingRect; a stack child does
     * the reverse, so end and start children shrink remainingRect from their edge and later
     * children do not overlap them.
     */
    @Override
    protected final void positionChild(boolean isRtl, Rect oldRemaining,
            View view, Point size, Point dst, int mode) {
        WheelLayoutParams wlp = (WheelLayoutParams) view.getLayoutParams();
        if (wlp.isWrapContentWidth()) {
            if (wlp.hasGravity(32)) {
                dst.y = oldRemaining.bottom - size.y;
            } else if (wlp.hasGravity(8)) {
                dst.y = oldRemaining.centerY() - size.y / 2;
            } else {
                dst.y = oldRemaining.top;
            }
            if (wlp.hasGravity(16)) {
                remainingRect.right = dst.x = remainingRect.right - size.x;
            } else if (wlp.hasGravity(4)) {
                dst.x = anchorPoint.x;
                anchorPoint.x += size.x;
            } else {
                dst.x = remainingRect.left;
                remainingRect.left = dst.x + size.x;
            }
        } else {
            if (wlp.hasGravity(16)) {
                dst.x = oldRemaining.right - size.x;
            } else if (wlp.hasGravity(4)) {
                dst.x = oldRemaining.centerX() - size.x / 2;
            } else {
                dst.x = oldRemaining.left;
            }
            if (wlp.hasGravity(32)) {
                dst.y = remainingRect.bottom = remainingRect.bottom - size.y;
            } else if (wlp.hasGravity(8)) {
                dst.y = anchorPoint.y;
                anchorPoint.y += size.y;
            } else {
                dst.y = remainingRect.top;
                remainingRect.top = dst.y + size.y;
            }
        }
    }

    /**
     * Starts the centered band so that its total size, taken from the measuring pass, straddles
     * the middle of the free area.
     */
    @Override
    protected final void beforeLayout(boolean isRtl, Rect remaining) {
        remainingRect.set(remaining);
        anchorPoint.set(remaining.centerX() - extraSize.x / 2,
                remaining.centerY() - extraSize.y / 2);
    }

    @Override
    protected final void afterLayout(boolean isRtl, Rect remaining) {

    }

    /**
     * Clears every sum before accumulate runs for the children, so totals from an earlier measure
     * do not add up.
     */
    @Override
    protected final void initTotalSize(Point size) {
        childInsets.set(0, 0, 0, 0);
        extraSize.set(0, 0);
        maxChildSize.set(0, 0);
    }

    /**
     * Row children add their width to one sum picked by gravity and raise the tallest height;
     * stack children add their height and raise the widest width; the 16 and 32 end flags are
     * tested before the centering flags, so they win when both are set.
     */
    @Override
    protected final void accumulate(Point size, View child,
            Point childSize, int modeOrDiff) {
        WheelLayoutParams wlp = (WheelLayoutParams) child.getLayoutParams();
        if (wlp.isWrapContentWidth()) {
            if (maxChildSize.y < childSize.y) {
                maxChildSize.y = childSize.y;
            }
            if (wlp.hasGravity(16)) {
                childInsets.right += childSize.x;
            } else if (wlp.hasGravity(4)) {
                extraSize.x += childSize.x;
            } else {
                childInsets.left += childSize.x;
            }
        } else {
            if (maxChildSize.x < childSize.x) {
                maxChildSize.x = childSize.x;
            }
            if (wlp.hasGravity(32)) {
                childInsets.bottom += childSize.y;
            } else if (wlp.hasGravity(8)) {
                extraSize.y += childSize.y;
            } else {
                childInsets.top += childSize.y;
            }
        }
    }

    /**
     * LayoutParameter für {@link CsWheelViewActivity2InternalView}
     *
     * @see LayoutParams
     */
    public final static class WheelLayoutParams extends ViewGroup.LayoutParams {

        private static final int[] styleAttrs = Attrs.Q3;

        /**
         * anchorId 0 means no anchor; minSize is a lower bound in pixels along the main axis;
         * weight scales the available space.
         */
        private int gravity = 3, minSize = 0, anchorId = 0;
        private float weight = 1.0f;

        public WheelLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Reads gravity, weight, minSize and anchor from the XML attributes, keeping the field
         * defaults for any attribute that is absent.
         */
        public WheelLayoutParams(AttributeSet attrs, Context ctx) {
            super(ctx, attrs);
            final TypedArray a = ViewUtils.obtainStyledAttrs(ctx, attrs,
                    styleAttrs);
            if (a != null) {
                try {
                    gravity = AttrMasks.getIntAttr(a, Attrs.S3, gravity);
                    weight = a.getFloat(Attrs.U3, weight);
                    minSize = a.getDimensionPixelSize(Attrs.T3, minSize);
                    anchorId = a.getResourceId(Attrs.R3, anchorId);
                } finally {
                    a.recycle();
                }
            }
        }

        /**
         * Copies the extra fields only from another WheelLayoutParams; other kinds of params keep
         * the defaults.
         */
        public WheelLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
            if (p != this && p instanceof WheelLayoutParams) {
                final WheelLayoutParams wlp = (WheelLayoutParams) p;
                this.gravity = wlp.gravity;
                this.weight = wlp.weight;
                this.minSize = wlp.minSize;
                this.anchorId = wlp.anchorId;
            }
        }

        /**
         * The anchor is looked up inside v itself, so measuring v with its main axis UNSPECIFIED
         * also measures the anchor, whose natural extent is returned; it returns 0 without an
         * anchor or when the anchor is GONE.
         */
        private final int measureAnchor(View v, int widthMeasureSpec,
                int heightMeasureSpec, boolean horizontal) {
            int result = 0;
            View anchor = findAnchorView(v);
            if (anchor != null && anchor.getVisibility() != View.GONE) {
                if (horizontal) {
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                } else {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                }
                v.measure(widthMeasureSpec, heightMeasureSpec);
                result = horizontal ? anchor.getMeasuredWidth()
                        : anchor.getMeasuredHeight();
            }
            return result;
        }

        private final View findAnchorView(View v) {
            return anchorId == 0 ? null
                    : v.findViewById(anchorId);
        }

        /**
         * e.g. 300 available pixels and weight 0.5 give 150; with minSize 200 the result is raised
         * to 200.
         */
        private final int computeWeightedSize(int availablePixels) {
            final int weighted = Math.round(availablePixels * weight);
            return weighted < minSize ? minSize : weighted;
        }

        final boolean hasGravity(int gravityFlag) {
            return AttrMasks.hasFlag(gravity, gravityFlag);
        }

        /**
         * Only WRAP_CONTENT passes here, since MATCH_PARENT is the other negative size.
         */
        final boolean isWrapContentWidth() {
            return width != MATCH_PARENT && width < 0;
        }

        /**
         * Reworks only the spec along the main axis, width for row children and height otherwise,
         * and measures v with the result.
         */
        final void measureWithWeight(View v, int widthMeasureSpec,
                int heightMeasureSpec) {
            final boolean horizontal = isWrapContentWidth();
            final int givenWidth = horizontal ? widthMeasureSpec
                    : heightMeasureSpec;
            final int mode = View.MeasureSpec.getMode(givenWidth);
            boolean doMeasure = true;
            switch (mode) {
            // e.g. AT_MOST 300, weight 0.5 and an anchor 40 wide give 190 and spec AT_MOST 190;
            // with the default weight of 1.0 the sum 340 is capped to 300.
            case View.MeasureSpec.AT_MOST:
                int givenPixels = View.MeasureSpec.getSize(givenWidth);
                int preferredPixels = computeWeightedSize(givenPixels);
                preferredPixels += measureAnchor(v, widthMeasureSpec,
                        heightMeasureSpec, horizontal);
                if (preferredPixels > givenPixels) {
                    preferredPixels = givenPixels;
                }
                if (horizontal) {
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(preferredPixels,
                            mode);
                } else {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(preferredPixels,
                            mode);
                }
                break;
            // Keeps the natural measure unless it falls short of minSize, in which case v is
            // measured again at exactly minSize.
            case View.MeasureSpec.UNSPECIFIED:
                v.measure(widthMeasureSpec, heightMeasureSpec);
                final int actualPixels = horizontal ? v.getMeasuredWidth()
                        : v.getMeasuredHeight();
                if (actualPixels < minSize) {
                    if (horizontal) {
                        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(minSize,
                                View.MeasureSpec.EXACTLY);
                    } else {
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(minSize,
                                View.MeasureSpec.EXACTLY);
                    }
                } else {
                    doMeasure = false;
                }
                break;
            }
            // EXACTLY has no case, so v is then measured once with the specs it was given.
            if (doMeasure) {
                v.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
