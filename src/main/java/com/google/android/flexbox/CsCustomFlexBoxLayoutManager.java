/*
 * A FlexboxLayoutManager whose children carry SizeOverrideParams, which hold an int pair. The pair
 * is refreshed from the arguments of the main-axis decoration query and of the new-flex-item
 * callback. A change marks the params' insets dirty, and each decoration length query then
 * recalculates the item decorations into a reused Rect before the base class runs. The generate
 * methods and checkLayoutParams make children use SizeOverrideParams, which carry the pair through
 * a Parcel.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.ContextUtils;

public final class CsCustomFlexBoxLayoutManager extends FlexboxLayoutManager {
    /**
     * Created on first use and reused for every decoration query. It only receives output from
     * calculateItemDecorationsForChild and is not read here.
     */
    private Rect tempRect = null;

    public CsCustomFlexBoxLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private final Rect getTempRect() {
        if (tempRect == null) {
            tempRect = new Rect();
        }
        return tempRect;
    }

    public static final class SizeOverrideParams extends LayoutParams {
        /**
         * Starts as {-1, -1}, so the first update with any other pair marks the insets dirty.
         */
        final private int[] sizeOverride = new int[]{-1, -1};

        public SizeOverrideParams(int width, int height) {
            super(width, height);
        }

        public SizeOverrideParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        private final void updateSizeOverride(int width, int height) {
            // The insets are marked dirty only when a value changes. The helper sits in
            // RecyclerView's package, which gives it access to the params' inset state.
            if (sizeOverride[0] != width || sizeOverride[1] != height) {
                sizeOverride[0] = width;
                sizeOverride[1] = height;

                androidx.recyclerview.widget.LayoutParamsAccess.markInsetsDirty(this);
            }
        }

        private static final void applyOverride(View child, int w, int h) {
            // Children whose params are not SizeOverrideParams are skipped without error.
            final CsCustomFlexBoxLayoutManager.SizeOverrideParams lp = ContextUtils.castOrNull(child.getLayoutParams(), CsCustomFlexBoxLayoutManager.SizeOverrideParams.class);
            if (lp != null) {
                lp.updateSizeOverride(w, h);
            }
        }

        private SizeOverrideParams(Parcel pr) {
            super(pr);
            // Reads into the existing two-element array after the base fields, the same order that
            // writeToParcel uses.
            pr.readIntArray(sizeOverride);
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeIntArray(sizeOverride);
        }

        public static final Parcelable.Creator<CsCustomFlexBoxLayoutManager.SizeOverrideParams> CREATOR =
                new Parcelable.Creator<CsCustomFlexBoxLayoutManager.SizeOverrideParams>() {
                    @Override
                    public CsCustomFlexBoxLayoutManager.SizeOverrideParams createFromParcel(Parcel in) {
                        return new CsCustomFlexBoxLayoutManager.SizeOverrideParams(in);
                    }

                    @Override
                    public CsCustomFlexBoxLayoutManager.SizeOverrideParams[] newArray(int size) {
                        return new CsCustomFlexBoxLayoutManager.SizeOverrideParams[size];
                    }
                };
    }

    @Override
    public CsCustomFlexBoxLayoutManager.SizeOverrideParams generateDefaultLayoutParams() {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so default children wrap their content on
        // both axes.
        return new CsCustomFlexBoxLayoutManager.SizeOverrideParams(-2, -2);
    }

    @Override
    public CsCustomFlexBoxLayoutManager.SizeOverrideParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new CsCustomFlexBoxLayoutManager.SizeOverrideParams(c, attrs);
    }

    @Override
    public final int getDecorationLengthMainAxis(View child, int index, int queueAnimationIfAny) {
        // Passes this method's two int arguments as the override pair before the decorations are
        // recalculated.
        CsCustomFlexBoxLayoutManager.SizeOverrideParams.applyOverride(child, index, queueAnimationIfAny);

        // Dekorationen neu berechnen, bevor die Basisklasse sie auswertet
        calculateItemDecorationsForChild(child, getTempRect());


        return super.getDecorationLengthMainAxis(child, index, queueAnimationIfAny);
    }

    @Override
    public void onNewFlexItemAdded(View view, int flexLine, int itemIndex, FlexLine holder) {
        // The override is applied only when a flex line is supplied, using flexLine and itemIndex
        // as the pair. The base callback runs either way.
        if (holder != null) {
            CsCustomFlexBoxLayoutManager.SizeOverrideParams.applyOverride(view, flexLine, itemIndex);
        }

        super.onNewFlexItemAdded(view, flexLine, itemIndex, holder);
    }

    @Override
    public final int getDecorationLengthCrossAxis(View child) {
        calculateItemDecorationsForChild(child, getTempRect());
        return super.getDecorationLengthCrossAxis(child);
    }

    @Override
    public final boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Only SizeOverrideParams params are accepted, since the size override lives in them.
        return lp instanceof CsCustomFlexBoxLayoutManager.SizeOverrideParams;
    }

}
