package app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import de.zentedor.tools.ui.ViewUtils;
import res.IdRes;
import res.LayoutRes;
import app.util.StringUtils;

/**
 * Input row with a label, a value text field and an optional supplementary text. The listener is notified
 * whenever the value text gets committed, i.e. on an editor action or when the value field loses focus.
 */
@SuppressWarnings("unused")
public class TextInputRow extends BaseRow.FieldRow implements TextView.OnEditorActionListener, View.OnFocusChangeListener, TextWatcher {

    private final TextInputListener listener;
    private final TextView inputView;
    /**
     * Last committed non-empty text. null means nothing committed yet or the last commit was
     * empty, so the next commit always fires.
     */
    private String lastText = null;

    /**
     * Construct row with label and initially empty value field.
     *
     * @param activity context for html conversion
     * @param inflater used to inflate the row layout
     * @param titleTextId id of text to display in label view
     * @param firstHintId id of text to display in secondary view
     * @param listener listener to notify about text commit event
     */
    @SuppressLint("InflateParams")
    public TextInputRow(Activity activity, LayoutInflater inflater, RowListener rowListener, int titleTextId, int firstHintId, boolean leftIcon,
                        TextInputListener listener) {
        this(activity, inflater.inflate(LayoutRes.textInputLayout, null), rowListener, titleTextId, null, firstHintId, leftIcon, listener);
    }

    /**
     * Construct row with label, supplementary text and initially empty value field.
     *
     * @param activity context for html conversion
     * @param inflater used to inflate the row layout
     * @param titleTextId id of text to display in label view
     * @param supText html text to show in supplementary view, if null the view is set to gone
     * @param firstHintId id of text to display in secondary view
     * @param listener listener to notify about text commit event
     */
    @SuppressLint("InflateParams")
    public TextInputRow(Activity activity, LayoutInflater inflater, RowListener rowListener, int titleTextId, String supText, int firstHintId,
                        boolean leftIcon, TextInputListener listener) {
        this(activity, inflater.inflate(LayoutRes.textInputLayout, null), rowListener, titleTextId, supText, firstHintId, leftIcon, listener);
    }

    /**
     * Construct row with label and initially empty value field.
     *
     * @param activity context for html conversion
     * @param inflater used to inflate the row layout
     * @param title text to show in label text view
     * @param firstHintId id of text to display in secondary view
     * @param listener listener to notify about text commit event
     */
    @SuppressLint("InflateParams")
    public TextInputRow(Activity activity, LayoutInflater inflater, RowListener rowListener, String title, int firstHintId, boolean leftIcon,
                        TextInputListener listener) {
        // Label id 0 empties the label in the super constructor, and setLabel then sets the given
        // title. This order must stay.
        this(activity, inflater.inflate(LayoutRes.textInputLayout, null), rowListener, 0, null, firstHintId, leftIcon, listener);
        setLabel(title);
    }

    /**
     * Construct row with label, supplementary text and initially empty value field.
     *
     * @param activity context for html conversion
     * @param inflater used to inflate the row layout
     * @param title text to show in label text view
     * @param supText html text to show in supplementary view, if null the view is set to gone
     * @param firstHintId id of text to display in secondary view
     * @param listener listener to notify about text commit event
     */
    @SuppressLint("InflateParams")
    public TextInputRow(Activity activity, LayoutInflater inflater, RowListener rowListener, String title, String supText, int firstHintId,
                        boolean leftIcon, TextInputListener listener) {
        // Same order as above: the label is emptied by id 0 first, then set from the string.
        this(activity, inflater.inflate(LayoutRes.textInputLayout, null), rowListener, 0, supText, firstHintId, leftIcon, listener);
        setLabel(title);
    }

    /**
     * Construct row on the given view.
     *
     * @param activity context for html conversion
     * @param rowView root view of the row
     * @param titleTextId id of text to display in label view
     * @param supText html text to show in supplementary view, if null the view is set to gone
     * @param firstHintId id of text to display in secondary view
     * @param listener listener to notify about text commit event
     */
    public TextInputRow(Activity activity, View rowView, RowListener rowListener, int titleTextId, String supText, int firstHintId, boolean leftIcon,
                        TextInputListener listener) {
        this(activity, rowView, rowListener, IdRes.textTitleId, IdRes.textInputId, IdRes.textValueId, IdRes.textSecondaryId,
                IdRes.textLeftIconId, IdRes.textButtonIconId, titleTextId, supText, firstHintId, leftIcon, false, listener);
    }

    /**
     * Construct row on the given view.
     *
     * @param activity context for html conversion
     * @param rowView root view of the row
     * @param titleFieldId id of label text view
     * @param inputId id of supplementary text view
     * @param textFieldId id of value text view
     * @param secondaryFieldId id of secondary text view
     * @param leftIconId id of leftIcon
     * @param buttonIconId id of buttonIcon
     * @param titleId id of text for the label view, 0 for empty
     * @param supText html text to show in supplementary view, if null the view is set to gone
     * @param secondaryHintId id of text for the secondary view, 0 for empty
     * @param listener listener to notify about text commit event
     */
    protected TextInputRow(Activity activity, View rowView, RowListener rowListener, int titleFieldId, int inputId, int textFieldId,
                           int secondaryFieldId, int leftIconId, int buttonIconId, int titleId, String supText, int secondaryHintId, boolean leftIcon,
                           boolean visibleSuffix, TextInputListener listener) {
        // valueView is used without a null check below, so textFieldId must be non-zero and
        // present in rowView.
        super(rowView, rowListener, titleFieldId, textFieldId, secondaryFieldId, leftIconId, buttonIconId, titleId, secondaryHintId, leftIcon,
                visibleSuffix);
        inputView = inputId != 0 ? (TextView) rowView.findViewById(inputId) : null;
        this.listener = listener;
        // A null supText hides the supplementary view; text is only set when both the view and the
        // text exist.
        ViewUtils.setVisibleOrGone(inputView, supText != null);
        if (inputView != null && supText != null) {
            inputView.setText(StringUtils.fromHtml(activity, supText), TextView.BufferType.SPANNABLE);
        }
        // Commits happen through editor actions and focus loss; the text watcher only tracks user
        // edits against programmatic updates.
        valueView.setOnEditorActionListener(this);
        valueView.setOnFocusChangeListener(this);
        valueView.addTextChangedListener(this);
    }

    protected TextInputRow(Activity activity, View rowView, RowListener rowListener, int titleFieldId, int textFieldId, int secondaryFieldId,
                           int leftIconId, int buttonIconId, int titleId, int secondaryHintId, boolean leftIcon, boolean visibleSuffix,
                           TextInputListener listener) {
        // No supplementary view (inputId 0, supText null), so only the field-row views are used.
        this(activity, rowView, rowListener, titleFieldId, 0, textFieldId, secondaryFieldId, leftIconId, buttonIconId, titleId,
                null, secondaryHintId, leftIcon, visibleSuffix, listener);
    }

    protected TextInputRow(Activity activity, View rowView, RowListener rowListener, int titleFieldId, int textFieldId, int secondaryFieldId,
                           int leftIconId, int buttonIconId, int titleId, int secondaryHintId, boolean leftIcon,
                           TextInputListener listener) {
        this(activity, rowView, rowListener, titleFieldId, 0, textFieldId, secondaryFieldId, leftIconId, buttonIconId, titleId,
                null, secondaryHintId, leftIcon, false, listener);
    }

    /**
     * Notifies the listener of the text of {@link #valueView} if it changed or, when forced, if the
     * listener wants it committed again.
     *
     * @param v text view to commit
     * @param force whether listener should be asked over {@link TextInputListener#shouldCommit(BaseRow, String)}
     */
    private void commitText(final TextView v, boolean force) {
        // Disabled fields and rows without a listener never commit. The view check ignores
        // callbacks from other text views.
        if (v == valueView && valueView != null && valueView.isEnabled() && listener != null) {
            final CharSequence s = v.getText();
            // shouldCommit is asked only for unchanged text on a forced commit. Example: lastText
            // "12", text "12", force true → commits only if the listener agrees. Text "13" →
            // commits without asking.
            if ((lastText == null) || !lastText.equals(s.toString()) || (force && listener.shouldCommit(this, s.toString()))) {  // Something has changed or listener wants it committed again
                // Empty text is stored as null, so an empty field commits again on every focus
                // loss or editor action.
                lastText = s.toString().equals("") ? null : s.toString();
                listener.onTextCommitted(this, s.toString());
            }
        }
    }

    /**
     * A text change that is not made by the row itself comes from the user; the next value update of the row is then skipped.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // editingFlag is true only while setNumberInternal or setTextValue write the field. Any
        // other enabled change is a user edit. It clears acceptInput so the next programmatic
        // value update is skipped instead of overwriting the typing.
        if (valueView != null) {
            if (valueView.isEnabled()) {
                if (!editingFlag) {
                    acceptInput = false;
                }
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Re-armed before committing, so a value the listener writes back during onTextCommitted
        // is applied.
        acceptInput = true;
        // Commits on search, done or next, or on an Enter key-down, only while the field has
        // focus. Shift+Enter never commits, and key-up events are not handled here.
        if (v.isFocused() && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
                (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) &&
                (event == null || !event.isShiftPressed())) {
            commitText(v, true);
            ViewUtils.hideKeyboardOptionally(valueView, true);
            return true;
        }
        return false;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Re-armed on every focus change, so updates set while the field is focused or after it
        // loses focus are not dropped.
        acceptInput = true;
        // Only focus loss commits; gaining focus just re-arms acceptInput.
        if (v instanceof TextView && !hasFocus) {
            commitText((TextView) v, true);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Listener interface to react upon committed text in a {@link TextInputRow}.
     */
    public interface TextInputListener {

        /**
         * Ask whether unchanged text should be committed again.
         *
         * @param row row from which text shall be committed
         * @param text text to be committed
         * @return true if text should be committed
         */
        boolean shouldCommit(BaseRow row, String text);

        /**
         * Called, whenever user finishes his input (focus lost or editor action) and the value
         * text gets committed.
         *
         * @param row row from which text is committed
         * @param text committed text
         */
        void onTextCommitted(BaseRow row, String text);
    }
}
