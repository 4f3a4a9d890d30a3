package app.ui.base;

import android.graphics.Rect;

/**
 * Interface for the view adapter's parent view.
 */
public interface AdapterChildPaddingProvider {
    /**
     * @return The padding for the adapter's child views.
     */
    Rect getAdapterChildPadding();
}
