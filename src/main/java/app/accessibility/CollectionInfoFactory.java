/*
 * Static wrapper that builds a platform CollectionInfo from row and column counts, a hierarchy
 * flag and a selection mode by calling CollectionInfo.obtain.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo.CollectionInfo;

public final class CollectionInfoFactory {
    public static CollectionInfo obtainCollectionInfo(int rowCount, int columnCount, boolean hierarchical, int selectionMode) {
        return CollectionInfo.obtain(rowCount, columnCount, hierarchical, selectionMode);
    }
}
