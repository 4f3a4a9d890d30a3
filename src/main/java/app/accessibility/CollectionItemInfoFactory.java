/*
 * Static wrapper that builds a platform CollectionItemInfo for one cell from its row and column
 * position and span, plus heading and selected flags, by calling CollectionItemInfo.obtain.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo;

public final class CollectionItemInfoFactory {
    public static CollectionItemInfo obtainCollectionItemInfo(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
        return CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected);
    }
}
