package app.detail;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import res.IdRes;
import res.LayoutRes;

/**
 * Simple field row for numeric and text input.
 */
@SuppressWarnings("unused")
public final class SimpleFieldRow extends BaseRow.FieldRow {

    @SuppressLint("InflateParams")
    public SimpleFieldRow(LayoutInflater inflater, RowListener rowListener, int titleId, int textId, boolean isLeftIcon) {
        // No button icon (id 0) and hasButton false. textId is the secondary view's text.
        super(inflater.inflate(LayoutRes.simpleFieldLayout, null), rowListener, IdRes.simpleTitleId, IdRes.simpleValueId,
                IdRes.simpleSecondaryId, IdRes.simpleLeftIconId, 0, titleId, textId, isLeftIcon);
    }

    /**
     * Construct simple field row with a button icon.
     *
     * @param inflater inflater to get layout
     * @param titleTextId id of title text, 0 for empty
     * @param noteTextId id for text in secondary text view
     */
    @SuppressLint("InflateParams")
    public SimpleFieldRow(LayoutInflater inflater, RowListener rowListener, int titleTextId, int noteTextId, boolean isLeftIcon, boolean isButton) {
        // The button icon shows when isButton is true. Its click calls rowListener without a
        // check, so rowListener must be non-null then.
        super(inflater.inflate(LayoutRes.simpleFieldLayout, null), rowListener, IdRes.simpleTitleId, IdRes.simpleValueId,
                IdRes.simpleSecondaryId, IdRes.simpleLeftIconId, IdRes.simpleButtonIconId, titleTextId, noteTextId, isLeftIcon, isButton);
    }
}
