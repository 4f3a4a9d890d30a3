package app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;

/**
 * Input row that has an additional note field.
 */
@SuppressWarnings("unused")
public final class NoteTextInputRow extends TextInputRow {

    private final TextView noteView;

    /**
     * Construct input row with given text.
     *
     * @param activity context for html conversion
     * @param inflater used to inflate the row layout
     * @param titleTextId id of text to display in label view, 0 for empty
     * @param text html text to show in supplementary view, if null the view is set to gone
     * @param hintId id of text to display in secondary view
     * @param note note to display in note view
     * @param listener listener to notify about text commits
     */
    @SuppressLint("InflateParams")
    public NoteTextInputRow(Activity activity, LayoutInflater inflater, RowListener rowListener, int titleTextId, String text, int hintId,
                            boolean hasLeftIcon, TextInputListener listener, String note) {
        // hasButton is always false from here.
        this(activity, inflater.inflate(LayoutRes.noteTextInputLayout, null), rowListener, titleTextId, text, hintId, hasLeftIcon, false, listener, note);
    }

    /**
     * Construct input row with given text on the given view.
     *
     * @param activity context for html conversion
     * @param rowView root view of the row
     * @param titleTextId id of text to display in label view, 0 for empty
     * @param hintId id of text to display in secondary view
     * @param hasButton whether the button icon is shown
     * @param note note to display in note view
     * @param listener listener to notify about text commits
     */
    private NoteTextInputRow(Activity activity, View rowView, RowListener rowListener, int titleTextId, String text, int hintId,
                             boolean hasLeftIcon, boolean hasButton, TextInputListener listener, String note) {
        // Button icon id is 0, so no button view exists whatever hasButton says; hasButton is
        // passed as visibleSuffix.
        super(activity, rowView, rowListener, IdRes.noteTitleId, IdRes.noteInputId, IdRes.noteValueId, IdRes.noteSecondaryId,
                IdRes.noteLeftIconId, 0, titleTextId, text, hintId, hasLeftIcon, hasButton, listener);
        // Looked up after super so the field views are set up first. It is null if the layout has
        // no view with this id.
        this.noteView = rowView.findViewById(IdRes.noteTextId);
        setNote(note);
    }

    /**
     * Set text for note field.
     *
     * @param note text to set for note field
     */
    private void setNote(String note) {
        // A missing note view turns the note into a no-op instead of failing.
        if (this.noteView != null) {
            this.noteView.setText(note);
        }
    }
}
