/*
 * Lets an ArrayAdapter ask for the first, next and last positions for a loader and orientation.
 */
package app.ui.base;

import android.widget.ArrayAdapter;

public interface AdapterPositionCallback<E> {
    int getPositionFirst(ArrayAdapter<?> adapter, E loader, int orientation);
    int getPositionNext(ArrayAdapter<?> adapter, E loader, int orientation);
    int getPositionLast(ArrayAdapter<?> adapter, E loader, int orientation);
}
