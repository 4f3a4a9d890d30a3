package app.detail;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import res.IdRes;
import res.LayoutRes;

/**
 * Compact variant of {@link ValueRow} without subtitle.
 */
@SuppressWarnings("unused")
public final class CompactValueRow extends ValueRow {

    /**
     * Construct compact value row.
     *
     * @param inflater inflater to get layout
     * @param titleTextId id of title text
     * @param downArrow whether the icon is shown
     * @param listener listener to respond to button click
     */
    @SuppressLint("InflateParams")
    public CompactValueRow(LayoutInflater inflater, RowListener rowListener, int titleTextId, boolean downArrow, ValueRowListener listener) {
        this(inflater.inflate(LayoutRes.compactValueRowLayout, null), rowListener, titleTextId, downArrow, listener);
    }

    /**
     * Passes 0 as the subtitle view id and the subtitle text, so this row never has a subtitle
     * view.
     */
    private CompactValueRow(View rowView, RowListener rowListener, int titleTextId, boolean downArrow, ValueRowListener listener) {
        super(rowView, rowListener, IdRes.compactTitleId, 0, IdRes.compactActionButtonId, IdRes.compactIconId, titleTextId, 0,
                downArrow, listener);
    }
}
