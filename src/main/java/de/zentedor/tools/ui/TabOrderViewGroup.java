package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.common.ContextProvider;
import app.resources.Attrs;
import app.ui.base.BorderDrawer;
import app.ui.base.SavedStateBase;
import app.util2.AppContextHolder;
import app.util2.Logger;
import app.util2.ParcelUtils;

/**
 *
 * Basisklasse für private ViewGroups
 * <ul>
 * <li>geändertes Speichern und Wiederherstellen des Zustands</li>
 * <li>korrigiertes Speichern und Wiederherstellen des Fokus</li>
 * </ul>
 *
 * @param <LayoutParams> der Typ der Layout-Parameter
 *
 * @see #shouldSaveChildState()
 * @see #isEnabledPropagating()
 */
public abstract class TabOrderViewGroup<LayoutParams extends ViewGroup.LayoutParams>
        extends ViewGroup implements ContextProvider {

    /**
     * Beginn der Tab-Reihenfolge (per Attribut {@link Attrs#L3 Attrs.L3}
     * setzbar)
     */
    private int tabOrderBegin = -1;
    private BorderDrawer drawDecorator = null;
    private AppContextHolder threadSafeContext = null;
    private Integer pendingFocusId = null;

    private static final int[] styleAttrs = Attrs.K3;

    protected TabOrderViewGroup(Context context) {
        super(context);
        applyStyleAttrs(obtainLocalAttrsFromContext(styleAttrs));
    }

    protected TabOrderViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyleAttrs(obtainLocalAttrs(attrs, styleAttrs));
    }

    protected TabOrderViewGroup(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        applyStyleAttrs(obtainLocalAttrsWithDefStyle(attrs, defStyle,
                styleAttrs));
    }

    public static final int getVerticalPadding(View v) {
        return v.getPaddingTop() + v.getPaddingBottom();
    }

    public static final int getHorizontalPadding(View v) {
        return v.getPaddingLeft() + v.getPaddingRight();
    }

    private static final int resolveMeasureSize(int measureSpec,
            int preferredSize) {
        int result;
        switch (MeasureSpec.getMode(measureSpec)) {
        case MeasureSpec.AT_MOST:
            // AT_MOST caps the preferred size: with a limit of 200 and a preferred size of 250 the
            // result is 200, and with 150 it stays 150.
            result = Math.min(preferredSize, MeasureSpec.getSize(measureSpec));
            break;
        case MeasureSpec.EXACTLY:
            result = MeasureSpec.getSize(measureSpec);
            break;
        default:
            // MeasureSpec.UNSPECIFIED
            result = preferredSize;
        }
        return result;
    }

    /**
     * Berechnet die Größe der Dimension des ViewGroups unter Berücksichtigung
     * aller Konstraints des ViewGroup-Klienten
     *
     * @param measureSpec
     *            Dimensions-Constraints des ViewGroup-Klienten (x oder y)
     * @param childSize
     *            die Größe der Dimension der inneren View (Breite oder Höhe
     *            des Childs)
     * @param minSpecSize
     *            die minimale Größe der Dimension der View (suggested
     *            Breite/Höhe)
     *
     * @return die zu verwendende Größe der Dimension (x oder y)
     */
    public static final int resolveMeasuredSize(int measureSpec, int childSize,
            int minSpecSize) {
        // The child size is raised to the minimum first, then fitted to the spec: child 120,
        // minimum 150, AT_MOST 200 gives 150.
        return resolveMeasureSize(measureSpec,
                Math.max(childSize, minSpecSize));
    }

    /**
     * liest typisierte Attribute mit Default-Style
     */
    public static final TypedArray obtainStyledAttrsWithDefStyle(Context ctx,
            AttributeSet attrs, int defStyle, final int[] attrMap) {
        return ViewUtils.obtainStyledAttrsWithStyle(ctx, attrs, attrMap,
                defStyle);
    }

    /**
     * liest typisierte Attribute aus den XML-Attributen
     *
     * @param attrMap
     *            das Mapping der erwarteten Parameter (Attrs.XXX)
     */
    public static final TypedArray obtainStyledAttrs(Context ctx,
            AttributeSet attrs, final int[] attrMap) {
        return ViewUtils.obtainStyledAttrs(ctx, attrs, attrMap);
    }

    /**
     * liest typisierte Attribute ohne XML-Attribute
     *
     * @param attrMap
     *            das Mapping der erwarteten Parameter (Attrs.XXX)
     */
    public static final TypedArray obtainStyledAttrsFromContext(Context ctx,
            final int[] attrMap) {
        return ViewUtils.obtainStyledAttrsSimple(ctx, attrMap);
    }

    private final void applyStyleAttrs(TypedArray a) {
        if (a != null) {
            try {
                final int attrCount = a.getIndexCount();
                boolean fillFlag = true;
                for (int i = 0; i < attrCount; i++) {
                    final int attrIndex = a.getIndex(i);
                    if (attrIndex == Attrs.L3) {
                        // If the attribute is absent, the field keeps -1.
                        tabOrderBegin = a.getInt(attrIndex, tabOrderBegin);
                    } else if (attrIndex == Attrs.O3
                            || attrIndex == Attrs.N3
                            || attrIndex == Attrs.M3) {
                        // fromAttributes() reads all three border attributes at once, so the
                        // drawer is built only for the first of them that is present.
                        if (fillFlag) {
                            drawDecorator = BorderDrawer
                                    .fromAttributes(a, Attrs.O3, Attrs.N3,
                                            Attrs.M3);
                            fillFlag = false;
                        }
                    } else {
                        if (Logger.enabled)
                            Logger.log(this, "Unhandled Index: " + attrIndex);
                    }
                }
            } finally {
                // The TypedArray is recycled even if reading an attribute throws.
                a.recycle();
            }
        }
        // This also runs when no attributes could be read, so the border setup happens in every
        // constructor.
        BorderDrawer.apply(drawDecorator, this);
    }

    protected final static boolean isViewVisible(View v) {
        return v != null && v.getVisibility() != View.GONE;
    }

    @Override
    protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // A null parameter object is never valid, so subclasses never see null in
        // isValidLayoutParams().
        return p != null && isValidLayoutParams(p);
    }

    /**
     * liefert ein default LayoutParams-Objekt
     */
    protected abstract LayoutParams createDefaultLayoutParams();

    /**
     * erzeugt ein LayoutParams Objekt aus den XML-Parametern des Views
     */
    protected abstract LayoutParams createLayoutParams(AttributeSet attrs);

    /**
     * erzeugt ein neues LayoutParams Objekt aus den gegebenen Parameter-Objekt
     */
    protected abstract LayoutParams convertLayoutParams(ViewGroup.LayoutParams p);

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn first, so anything the superclass draws appears on top of it.
        BorderDrawer.draw(drawDecorator, this, canvas);
        super.onDraw(canvas);
    }

    protected abstract boolean isValidLayoutParams(ViewGroup.LayoutParams p);

    @Override
    protected final LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected final LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams p) {
        return convertLayoutParams(p);
    }

    /**
     * @return der Beginn der Tab-Reihenfolge
     */
    protected final int getTabOrderBegin() {
        return tabOrderBegin;
    }

    public final AppContextHolder getThreadSafeContext() {
        // The holder is created on first use and then reused for the lifetime of this view.
        if (threadSafeContext == null) {
            threadSafeContext = new AppContextHolder(getContext());
        }
        return threadSafeContext;
    }

    /**
     * liest typisierte Attribute mit Default-Style
     */
    protected final TypedArray obtainLocalAttrsWithDefStyle(
            AttributeSet attrs, int defStyle, final int[] attrMap) {
        return ViewUtils.obtainStyledAttrsWithStyle(getContext(), attrs,
                attrMap, defStyle);
    }

    /**
     * liest typisierte Attribute aus den XML-Attributen
     *
     * @param attrMap
     *            das Mapping der erwarteten Parameter (Attrs.XXX)
     */
    protected final TypedArray obtainLocalAttrs(AttributeSet attrs,
            final int[] attrMap) {
        return ViewUtils.obtainStyledAttrs(getContext(), attrs, attrMap);
    }

    /**
     * liest typisierte Attribute ohne XML-Attribute
     *
     * @param attrMap
     *            das Mapping der erwarteten Parameter (Attrs.XXX)
     */
    protected final TypedArray obtainLocalAttrsFromContext(
            final int[] attrMap) {
        return ViewUtils.obtainStyledAttrsSimple(getContext(), attrMap);
    }

    /** {@inheritDoc} */
    @Override
    protected final void dispatchRestoreInstanceState(
            SparseArray<Parcelable> container) {
        if (Logger.enabled)
            Logger.trace(this, "dispatchRestoreInstanceState");
        // Saving and restoring must follow the same decision; if they differ, the container holds
        // entries the other side does not expect.
        if (shouldSaveChildState()) {
            super.dispatchRestoreInstanceState(container);
        } else {
            super.dispatchThawSelfOnly(container);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void dispatchSaveInstanceState(
            SparseArray<Parcelable> container) {
        if (Logger.enabled)
            Logger.trace(this, "dispatchSaveInstanceState");
        if (shouldSaveChildState()) {
            super.dispatchSaveInstanceState(container);
        } else {
            // Only this group's own state is written, and its children keep no saved state of
            // their own.
            super.dispatchFreezeSelfOnly(container);
        }
    }

    /** {@inheritDoc} */
    @Override
    public View findFocus() {
        // This is a one-shot answer: the pending id is cleared, and later calls search normally
        // again.
        if (pendingFocusId != null) {
            pendingFocusId = null;
            return this;
        }
        return super.findFocus();
    }

    /** {@inheritDoc} */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state type clears a stale pending id, so focus is not redirected to a child
        // from an earlier save.
        if (!(state instanceof FocusSavedState)) {
            pendingFocusId = null;
        } else {
            FocusSavedState myState = (FocusSavedState) state;
            pendingFocusId = myState.focusId;
            // The wrapper is removed so the superclass receives exactly the state it produced in
            // onSaveInstanceState().
            state = myState.getSuperState();
        }
        super.onRestoreInstanceState(state);
    }

    /** {@inheritDoc} */
    @Override
    public Parcelable onSaveInstanceState() {
        View focusControl = null;
        // The focused child's id is recorded only when children are not saved themselves, the
        // group has an id (the framework stores no state for views without one) and focus lies
        // inside this group.
        if (!shouldSaveChildState() && getId() != NO_ID && hasFocus()) {
            focusControl = super.findFocus();
        }
        // Focus on the group itself or on a child without an id gives NO_ID, and then only the
        // plain parent state is saved.
        final int focusId = focusControl == null || focusControl == this ? NO_ID
                : focusControl.getId();
        if (focusId != NO_ID) {
            // The id also stays pending here, so the next findFocus() reports this group once and
            // the next requestFocus() is routed to that child.
            pendingFocusId = focusId;
            return new FocusSavedState(super.onSaveInstanceState(), focusId);
        } else {
            return super.onSaveInstanceState();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (pendingFocusId != null) {
            // The pending id is cleared before the child is asked, so a failing request is never
            // redirected a second time.
            final int id = pendingFocusId;
            pendingFocusId = null;
            View focused = super.findViewById(id);
            // If the child no longer exists or refuses focus, the normal focus search of the group
            // takes over.
            if (focused == null || !focused.requestFocus(direction,
                    previouslyFocusedRect)) {
                return super.requestFocus(direction, previouslyFocusedRect);
            }
            return true;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    /**
     * Schreibt die ermittelten Größen der Höhe und Breite
     *
     * @param widthMeasureSpec
     *            Breitenkonstraints
     * @param measuredWidth
     *            ermittelte Breite
     * @param heightMeasureSpec
     *            Höhenkonstraints
     * @param measuredHeight
     *            ermittelte Höhe
     */
    protected final void setMeasuredSizes(int widthMeasureSpec,
            int measuredWidth, int heightMeasureSpec, int measuredHeight) {
        // Each axis is resolved on its own, with the suggested minimum as the lower bound.
        final int resolvedWidth = resolveMeasuredSize(widthMeasureSpec,
                measuredWidth, getSuggestedMinimumWidth());
        final int resolvedHeight = resolveMeasuredSize(heightMeasureSpec,
                measuredHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The group itself is always switched; children follow only when the subclass opts in.
        if (isEnabledPropagating()) {
            ViewUtils.setChildrenEnabled(this, enabled);
        }
    }

    /**
     * dieses Attribut kann mit Hilfe von {@link Attrs#L3 Attrs.L3}
     * gesetzt werden.
     *
     * @param id
     *            Beginn der Tab-Reihenfolge
     */
    public final void setTabOrderBegin(int id) {
        this.tabOrderBegin = id;
    }

    /**
     * gibt true zurück, wenn setEnabled() auch an die Kinder des
     * Gruppen-Views weitergegeben werden soll
     * <p>
     * <b>Default-Implementierung schaltet das Propagieren ab. Subklassen
     * überschreiben dieses Verhalten bei Bedarf</b>
     * </p>
     *
     * @return true fall das Setzen von Enabled bis zu Layout-Kindern propagiert
     *         wird
     */
    protected boolean isEnabledPropagating() {
        return false;
    }

    /**
     * gibt true zurück, wenn in dieser Gruppe auch die Informationen über die
     * Kinder gesichert werden sollen
     * <p>
     * <b>Default-Implementierung sichert auch die Kinder</b>. Subklassen,
     * die nur den eigenen Zustand (samt Fokus) sichern wollen, müssen diese
     * Methode überschreiben
     * </p>
     *
     * @return true fall die Informationen über die Kinder gesichert werden
     *         sollen
     */
    protected boolean shouldSaveChildState() {
        return true;
    }

    public static final class FocusSavedState extends SavedStateBase {

        public static final Parcelable.Creator<FocusSavedState> CREATOR = new Parcelable.Creator<FocusSavedState>() {

            @Override
            public final FocusSavedState createFromParcel(Parcel in) {
                return new FocusSavedState(in);
            }

            @Override
            public final FocusSavedState[] newArray(int size) {
                return new FocusSavedState[size];
            }

        };

        private final int focusId;

        /**
         * Constructor called from {@link TabOrderViewGroup#onSaveInstanceState()}
         */
        FocusSavedState(Parcelable superState, int focusId) {
            super(superState);
            this.focusId = focusId;
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private FocusSavedState(Parcel in) {
            super(in, TabOrderViewGroup.class.getClassLoader());
            // Read after the parent state, matching writeToParcel().
            focusId = ParcelUtils.readIntValue(in);
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            if (Logger.enabled)
                Logger.trace(this, "writeToParcel");
            super.writeToParcel(out, flags);
            // The write order (parent state, then focus id) must match the read order in the
            // Parcel constructor.
            ParcelUtils.writeIntValue(out, focusId);
        }

    }

}
