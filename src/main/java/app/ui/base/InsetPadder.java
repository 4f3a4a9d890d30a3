package app.ui.base;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.util.ColorUtils;
import app.util2.Logger;
import de.zentedor.tools.ui.ViewUtils;

/**
 * Helper for classes that need to apply View padding according to received window insets,
 * or for drawing passed insets into the view.
 */
public final class InsetPadder {
    /**
     * Result of handling window-inset (fitSystemWindows) related events.
     */
    public enum FitResult {
        /**
         * Indicates that the caller should call super.fitSystemWindows() (defined by caller's
         * owner class) and return the result.
         */
        fswReturnSuperOfOwner,
        /**
         * Indicates that the caller should call super.fitSystemWindows() (defined by caller's
         * owner class) and return <b>false</b>, indicating that insets were not consumed.
         */
        fswReturnFalseAndCallSuperOfOwner,
        /**
         * Indicates that the caller should return <b>false</b> (indicating that insets were not
         * consumed). Indicates that the caller should <b>NOT</b> call super.fitSystemWindows()
         */
        fswReturnFalse,
    };
    /**
     * Flags to use for {@link #setInsetFlags(int)} and {@link #getInsetFlags()}.
     */
    private int insetFlags = 0;
    /**
     * In designer preview-mode, apply default padding (see {@link #applyDefaultPreviewPadding(View)}
     * or {@link #applyPreviewPadding(View,boolean)}).
     *
     * @see #readAttributes(View,TypedArray,int,int)
     */
    private boolean previewMode = false;
    /**
     * Last insets that were applied as padding.
     */
    private Rect lastInsets = null;

    /**
     * Create padding helper, set current XML element's read-attributes.
     *
     * @return The helper, or null if the flag attribute is missing or zero.
     */
    public static final InsetPadder fromAttributes(View owner, TypedArray ta, int ix_flags, int ix_preview) {
        // Only a present flag attribute creates a helper, and a present value of zero still yields
        // null, so callers must treat null as "no inset handling". The static *For helpers do
        // that.
        if(ta.hasValue(ix_flags)) {
            InsetPadder ret = new InsetPadder();
            ret.readAttributes(owner, ta, ix_flags, ix_preview);
            if(ret.getInsetFlags() == 0)
                ret = null;
            return ret;
        }
        return null;
    }

    /**
     * Flag bits are 1 = left, 2 = top, 4 = right and 8 = bottom. A side is added only when its bit
     * is set. For example, flags 10 (2|8) with insets (5,20,5,30) adds 0,20,0,30.
     */
    private static final void applyMaskedPadding(View owner, int flags, int ins_left, int ins_top, int ins_right, int ins_bot) {
        int lf = flags & 1, tp = flags & 2, rt = flags & 4, bt = flags & 8;
        addPadding(owner, lf == 0 ? 0 : ins_left, tp == 0 ? 0 : ins_top, rt == 0 ? 0 : ins_right, bt == 0 ? 0 : ins_bot);
    }

    private static final void applyInsetPadding(View owner, int flags, Rect insets) {
        applyMaskedPadding(owner, flags, insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * Adds only the change since the last applied insets, so padding from XML or elsewhere stays
     * intact. For example, top 20 -> 24 adds 4, and 24 -> 0 subtracts 24. Deltas may be negative.
     */
    private static final void applyInsetPaddingDelta(View owner, int flags, Rect new_insets, Rect old_insets) {
        applyMaskedPadding(
            owner, flags,
            new_insets.left - old_insets.left,
            new_insets.top - old_insets.top,
            new_insets.right - old_insets.right,
            new_insets.bottom - old_insets.bottom
        );

    }

    /**
     * Padding is relative to the current padding, never absolute, so two calls with the same
     * values add the amount twice.
     */
    private static final void addPadding(View owner, int dl, int dt, int dr, int db) {
        owner.setPadding(
            dl + owner.getPaddingLeft(), dt + owner.getPaddingTop(),
            dr + owner.getPaddingRight(), db + owner.getPaddingBottom()
        );
    }
    /**
     * @see #applyDefaultPreviewPadding(View)
     */
    public static final void previewPadding(InsetPadder padder, View owner) {
        if(padder != null)
            padder.applyDefaultPreviewPadding(owner);
    }
    /**
     * @see #applyPreviewPadding(View,boolean)
     */
    public static final void previewPaddingIf(InsetPadder padder, View owner, boolean padding) {
        if(padder != null)
            padder.applyPreviewPadding(owner, padding);
    }
    /**
     * A null helper makes the owner behave as if no helper existed.
     */
    public static final FitResult fitSystemWindowsFor(InsetPadder padder, View owner, Rect insets) {
        return padder == null ? FitResult.fswReturnSuperOfOwner : padder.fitSystemWindows(owner, insets);
    }

    /**
     * True only when every bit of flag is set in flags.
     */
    private static final boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
    /**
     * @see #drawDecorationLines(Canvas,View,Integer)
     */
    public static final void drawDecorationLinesFor(InsetPadder padder, Canvas canvas, View owner, Integer color) {
        if(canDraw(padder, owner) && padder != null)
            padder.drawDecorationLines(canvas, owner, color);
    }

    private static final boolean canDraw(InsetPadder inset_padder, View view) {
        return false;
    }
    /**
     * Apply a uniform preview padding of 24dp when the owner view's {@link View#isInEditMode()}
     * returns <b>true</b>.
     *
     * @param owner The owner view which is enclosing the contents that should not be drawn above
     *              the requested insets.
     */
    public final void applyDefaultPreviewPadding(View owner) {
        applyPreviewPadding(owner, true);
    }
    /**
     * @param owner The owner view which is enclosing the contents that should not be drawn above
     *              the requested insets.
     */
    public final void applyPreviewPadding(View owner, boolean extra_condition) {
        // Preview padding needs the preview attribute, edit mode and the caller's condition all at
        // once.
        if(previewMode && owner.isInEditMode() && extra_condition) {
            // Recording the preview padding as lastInsets makes a later fitSystemWindows apply
            // only the difference, instead of stacking insets on top of the preview padding.
            if(lastInsets == null)
                lastInsets = new Rect();
            // For example, 24dp is 72px at density 3.
            int dpi_px = ViewUtils.dpToPx(owner.getContext(), 24.0F);
            lastInsets.set(dpi_px, dpi_px, dpi_px, dpi_px);
            applyMaskedPadding(owner, insetFlags, dpi_px, dpi_px, dpi_px, dpi_px);
        }
    }
    /**
     * Called by {@link View#fitSystemWindows(Rect)}.
     */
    public final FitResult fitSystemWindows(View owner, Rect window_insets) {
        if(Logger.enabled)
            Logger.log(owner, "fitSystemWindows: " + window_insets);
        // Null insets are left entirely to the owner's super implementation.
        if (window_insets == null) {
            return FitResult.fswReturnSuperOfOwner;
        } else if (insetFlags <= 0) {
            return FitResult.fswReturnFalse;
        } else if (lastInsets == null) {
            applyInsetPadding(owner, insetFlags, window_insets);
            // Stores a copy of the passed Rect. The next call compares against these values.
            lastInsets = new Rect(window_insets);
        } else if (!lastInsets.equals(window_insets)) {
            //
            // do never explicitly set padding -- instead compute deltas for the padding which was
            // added during any previous call (fitSystemWindows() or applyPreviewPadding()).
            //
            applyInsetPaddingDelta(owner, insetFlags, window_insets, lastInsets);
            //
            // remember the applied window insets
            //
            lastInsets.set(window_insets);
        }
        // Insets are never reported as consumed here.
        return FitResult.fswReturnFalseAndCallSuperOfOwner;
    }

    public final int getInsetFlags() {
        return insetFlags;
    }
    /**
     * Draw lines which mark the areas where no other controls will be drawn.
     *
     * @param canvas A canvas passed to {@link View#draw(Canvas)}.
     * @param owner The currently drawn view.
     * @param color Optional paint color.
     */
    public final void drawDecorationLines(Canvas canvas, View owner, Integer color) {
        if (!canDraw(this, owner))
            return;
        // Nothing is drawn before insets are known, without a canvas, or with no side flags.
        if (lastInsets == null || canvas == null || insetFlags == 0)
            return;
        int w = owner.getWidth(), h = owner.getHeight();
        if (w <= 0 || h <= 0)
            return;
        Paint pn = new Paint();
        int cl;
        // Both the default and a given colour are drawn at alpha 0x80.
        if (color == null)
            cl = 0x80ff00ff;
        else
            cl = ColorUtils.withAlpha(color, 0x80);
        pn.setColor(cl);
        // Dashes are 10px long with 20px gaps.
        pn.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        Rect r = new Rect();
        // Bands are narrowed by earlier sides so they don't overlap. Top starts right of the left
        // band, right starts below the top band, and bottom spans between left and right.
        int left = 0, top = 0, right = w;
        // left:
        if (hasFlag(insetFlags, 1) && lastInsets.left > 0) {
            left = Math.min(w, lastInsets.left);
            r.set(0, 0, left, h);
            if (!r.isEmpty()) {
                // A stroke as thick as the band, drawn through its centre, fills the band. For
                // example, a left inset of 30 draws a 30px-wide line at x = 15.
                pn.setStrokeWidth(r.width());
                float x = r.centerX();
                canvas.drawLine(x, r.top, x, r.bottom, pn);
            }
        }
        // top
        if (hasFlag(insetFlags, 2) && lastInsets.top > 0) {
            top = Math.min(h, lastInsets.top);
            r.set(left, 0, w, top);
            if (!r.isEmpty()) {
                pn.setStrokeWidth(r.height());
                float y = r.centerY();
                canvas.drawLine(r.left, y, r.right, y, pn);
            }
        }
        // right
        if (hasFlag(insetFlags, 4) && lastInsets.right > 0) {
            // Clamped so it never passes left. With w = 100, left = 30 and right inset 80, right
            // becomes 30 and the band starts at 30.
            right = Math.max(w - Math.min(w, lastInsets.right), left);
            r.set(right, top, w, h);
            if (!r.isEmpty()) {
                pn.setStrokeWidth(r.width());
                float x = r.centerX();
                canvas.drawLine(x, r.top, x, r.bottom, pn);
            }
        }
        // bottom
        if (hasFlag(insetFlags, 8) && lastInsets.bottom > 0) {
            // Bottom band starts no higher than the top band's end and never above 0 height.
            r.set(left, Math.max(h - Math.min(h, lastInsets.bottom), top), right, h);
            if (!r.isEmpty()) {
                pn.setStrokeWidth(r.height());
                float y = r.centerY();
                canvas.drawLine(r.left, y, r.right, y, pn);
            }
        }
    }
    /**
     * Set flags used for {@link #getInsetFlags()} programmatically. Purpose for set/get is
     * to retain currently assigned XML attribute values.
     */
    public final void setInsetFlags(int flags) {
        // Only stores the flags; padding already applied is not recomputed.
        this.insetFlags = flags;
    }
    /**
     * Read attributes from an XML element.
     *
     * @param ta A typed-array containing the XML element's attribute values.
     * @param ix_flags index of the flag attribute
     * @param ix_preview index of the (develop-mode) preview attribute
     */
    public final void readAttributes(View owner, TypedArray ta, int ix_flags, int ix_preview) {
        // InsetPadder
        int flags = ta.getInt(ix_flags, insetFlags);
        // A missing flag attribute keeps the current flags. A missing preview attribute enables
        // preview exactly in edit mode.
        this.insetFlags = flags;
        // Inset preview
        this.previewMode = ta.getBoolean(ix_preview, owner.isInEditMode());
    }

    /**
     * Helper for special scroll-offsets which may be applied to a view's scroll position.
     */
    public static final class ScrollOffsets {
        /**
         * Null means the side is not tracked. Otherwise the value is that side's current inset,
         * set by updateOffsets.
         */
        private Integer topOffset;
        private Integer bottomOffset;

        private ScrollOffsets(Integer offset_top, Integer offset_bottom) {
            topOffset = offset_top;
            bottomOffset = offset_bottom;
        }

        /**
         * Returns how far to scroll (positive = down) so rd, in child coordinates, lies inside the
         * area left between the top and bottom insets. Returns 0 without a child.
         */
        private final int computeScrollDelta(ViewGroup container, Rect rd) {
            if(container.getChildCount() == 0)
                return 0;
            // For example, height 800 with bottom inset 48 gives h = 752. scrollY 100 with top
            // inset 24 gives view_top = 76.
            int h = container.getHeight()-(bottomOffset == null ? 0 : bottomOffset);
            int view_top = container.getScrollY()-(topOffset == null ? 0 : topOffset), view_bottom = view_top + h;

            // A rect taller than h gets its top aligned on downscroll and its bottom on upscroll.
            // Downscroll is capped by the child's bottom, and upscroll by -scrollY so scrollY
            // never goes below 0.
            int delta_scroll = 0;

            int bounds_top = view_top;
            int bounds_bottom = view_bottom;

            final int top_fading_edge = container.getVerticalFadingEdgeLength();
            final int bottom_fading_edge = top_fading_edge;

            // The fading-edge margin is kept only where rd is not at the very top or bottom of the
            // content.
            if(rd.top > 0)
                bounds_top += top_fading_edge;

            if(rd.bottom < container.getChildAt(0).getHeight())
                bounds_bottom -= bottom_fading_edge;

            // Prefer top scroll over bottom scroll if focus
            // view height has greater size than visible area
            if (rd.bottom > bounds_bottom && rd.top > bounds_top)
                delta_scroll += Math.min(
                    (rd.height() > h ? rd.top-bounds_top : rd.bottom-bounds_bottom) + delta_scroll,
                    container.getChildAt(0).getBottom()-bounds_bottom
                ); // downscroll

            else if (rd.top < bounds_top && rd.bottom < bounds_bottom)
                delta_scroll += Math.max( // upscroll
                    rd.height() > h ? delta_scroll - (bounds_bottom-rd.bottom) : delta_scroll - (bounds_top-rd.top),
                    -container.getScrollY()
                );
            return delta_scroll;
        }

        /**
         * Null when offsets or rd are missing, or every tracked offset is 0. Callers should then
         * fall back to default scrolling.
         */
        public static final Integer scrollDeltaOrNull(ScrollOffsets offsets, ViewGroup container, Rect rd) {
            return offsets != null && rd != null && offsets.isEnabled() ? offsets.computeScrollDelta(container, rd) : null;
        }

        /**
         * Only the top (2) and bottom (8) flags matter. Offsets start at 0, so no delta is
         * computed until updateOffsets supplies nonzero insets.
         */
        public static final ScrollOffsets fromInsetFlags(InsetPadder padder) {
            if(padder == null)
                return null;
            Integer offset_top = null, offset_bottom = null;
            final int flags = padder.getInsetFlags();
            if(hasFlag(flags, 2))
                offset_top = 0;
            if(hasFlag(flags, 8))
                offset_bottom = 0;
            if(offset_top == null && offset_bottom == null)
                return null;
            return new ScrollOffsets(offset_top, offset_bottom);
        }

        /**
         * Null insets reset tracked sides to 0. Untracked sides stay null.
         */
        public static final void updateOffsets(ScrollOffsets offsets, Rect insets) {
            if(offsets != null) {
                if(offsets.topOffset != null)
                    offsets.topOffset = insets == null ? 0 : insets.top;
                if(offsets.bottomOffset != null)
                    offsets.bottomOffset = insets == null ? 0 : insets.bottom;
            }
        }

        private final boolean isEnabled() {
            return (topOffset != null && topOffset != 0) || (bottomOffset != null && bottomOffset != 0);
        }
    }
}
