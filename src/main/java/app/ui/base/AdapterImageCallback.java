/*
 * Image callback for an ArrayAdapter of ListItemBuilder items. Besides the inherited position
 * queries, it reports how many images an item has and is told when each image is loaded or
 * decoded.
 */
package app.ui.base;

import android.widget.ArrayAdapter;
import android.widget.ImageView;

import app.util.ListItemBuilder;

import java.io.InputStream;

public interface AdapterImageCallback<Marker> extends AdapterPositionCallback<ListItemBuilder<Marker>> {
    int getImageCount(ArrayAdapter<?> adapter, ListItemBuilder<Marker> loader, int orientation);
    boolean onImageLoaded(ArrayAdapter<?> adapter, ImageView imageView, int imageIndex, boolean indexInit, ListItemBuilder<Marker> loader, int orientation);
    boolean onImageDecoded(ArrayAdapter<?> adapter, ImageView imageView, InputStream imageStream, ListItemBuilder<Marker> loader, int orientation);
}
