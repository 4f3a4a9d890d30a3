package de.zentedor.tools.ui.internal;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util2.Logger;

/**
 * RelativeLayout, das die System-Insets zwischenspeichert und sie bei einer
 * Änderung sowie nach dem Laden der Kinder an die Superklasse weitergibt.
 */
public final class CsSubpageContentRelativeLayoutInternalView extends
        RelativeLayout {

    private Rect systemInsets = null;
    /**
     * <code>true</code> .. the childs are loaded
     */
    private boolean childrenLoaded = false;

    public CsSubpageContentRelativeLayoutInternalView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * if there is a stored <i>systemInsets</i> object (!= null) we call here
     * the original function of the super class
     */
    private final void applySystemInsets() {
        if (systemInsets != null) {
            // Insets are handed to the superclass only after at least one non-null value has been
            // stored.
            super.fitSystemWindows(systemInsets);
        }
    }

    /**
     * stores the given insets and applies them if they have changed
     *
     * @param insets
     *            the system insets; <code>null</code> is passed on to the
     *            super class directly
     * @return the result of the super class for <code>null</code>, otherwise
     *         <code>false</code>
     */
    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if (Logger.enabled)
            Logger.trace(this, "fitSystemWindows: " + insets);

        // remember the insets in our local member
        if (insets == null) {
            // Null is not stored and leaves any earlier insets unchanged.
            return super.fitSystemWindows(null);
        } else if (systemInsets == null) {
            this.systemInsets = new Rect(0, 0, 0, 0);
        }
        // Unchanged insets are not applied again.
        if (systemInsets.equals(insets)) {
            return false;
        }
        // The values are copied, so later changes to the caller's Rect do not affect the stored
        // insets.
        systemInsets.set(insets);

        // apply the insets
        this.applySystemInsets();
        // Returns false, so the insets are never reported as consumed.
        return false;
    }

    /**
     * informs the view whether its children are loaded; when they become
     * loaded, the stored <i>systemInsets</i> are applied
     *
     * @param loaded
     *            <code>true</code> if the children are loaded
     */
    public final void setChildsLoadedState(final boolean loaded) {
        if (Logger.enabled)
            Logger.trace(this, "stateChildsLoaded: " + loaded);

        // only react on changes of the state
        if (childrenLoaded != loaded) {
            this.childrenLoaded = loaded;
            if (loaded) {
                this.applySystemInsets();
            }
        }
    }
}
