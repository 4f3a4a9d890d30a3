package app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import res.IdRes;
import res.LayoutRes;

/**
 * Compact variant of {@link TextInputRow} without secondary view and button icon.
 */
@SuppressWarnings("unused")
public final class CompactTextInputRow extends TextInputRow {

    /**
     * Construct compact row with label and initially empty value field.
     *
     * @param activity context for html conversion
     * @param inflater used to inflate the row layout
     * @param titleTextId id of text to display in label view
     * @param hasLeftIcon whether to show left icon
     * @param listener listener to notify about text commit event
     */
    @SuppressLint("InflateParams")
    public CompactTextInputRow(Activity activity, LayoutInflater inflater, RowListener rowListener, int titleTextId, boolean hasLeftIcon,
                               TextInputListener listener) {
        this(activity, inflater.inflate(LayoutRes.compactTextInputLayout, null), rowListener, titleTextId, hasLeftIcon, listener);
    }

    /**
     * Construct compact row on the given view.
     *
     * @param activity context for html conversion
     * @param rowView root view of the row
     * @param titleTextId id of text for the label view, 0 for empty
     * @param hasLeftIcon whether leftIcon should be shown
     */
    private CompactTextInputRow(Activity activity, View rowView, RowListener rowListener, int titleTextId, boolean hasLeftIcon, TextInputListener listener) {
        // Secondary view and button icon ids are 0, so both views are null. The secondary hint is
        // passed as 0 and there is no supplementary view.
        super(activity, rowView, rowListener, IdRes.compactTextTitleId, IdRes.compactTextValueId, 0,
                IdRes.compactTextLeftIconId, 0, titleTextId, 0, hasLeftIcon, listener);
    }
}
