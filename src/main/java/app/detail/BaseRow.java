package app.detail;

import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.tools.ui.ViewUtils;
import res.ItemIds;
import res.MiscIds;
import app.util.StringUtils;

/**
 * Base class of rows built around a root view; forwards clicks on the row to its listener.
 */
public abstract class BaseRow implements View.OnClickListener {

    /**
     * May be null; then no click listener is put on the root view and row clicks are not reported.
     */
    protected final RowListener rowListener;
    protected final View view;

    /**
     * Construct row.
     *
     * @param rowView root view of the row
     * @param rowListener callback for view events
     */
    protected BaseRow(View rowView, RowListener rowListener) {
        this.view = rowView;
        this.rowListener = rowListener;
        // Root clicks are registered only with a listener; subclasses with views of their own
        // still get their own listeners.
        if (rowListener != null) {
            rowView.setOnClickListener(this);
        }
    }

    /**
     * Set text in {@link TextView} by resource id. If resource id not given, the
     * text view is emptied.
     *
     * @param t the TextView to set or empty
     * @param resId resource id or 0 for empty string
     */
    static void setTextOrEmpty(TextView t, int resId) {
        // A null view is ignored. Resource id 0 empties the view instead of keeping text set by
        // the layout.
        if (t != null) {
            if (resId != 0) {
                t.setText(resId);
            } else {
                t.setText("");
            }
        }
    }

    /**
     * Get the root view of the row.
     *
     * @return the root view of the row
     */
    public final View getView() {
        return view;
    }

    /**
     * Set the horizontal padding of the base View contained in the row.
     *
     * @param horPadding new horizontal padding
     */
    public final void setHorizontalPadding(int horPadding) {
        if (view != null) {
            // Only left and right change; top and bottom padding are read back and kept.
            final int vertPadding = view.getPaddingTop();
            view.setPadding(horPadding, vertPadding, horPadding, view.getPaddingBottom());
        }
    }

    @Override
    public void onClick(View v) {
        if (rowListener != null) {
            rowListener.onRowClick(this);
        }
    }

    /**
     * Row with label, value field, secondary text, left icon and button icon. Each view exists
     * only when its id is non-zero.
     */
    public abstract static class FieldRow extends BaseRow {

        protected final TextView valueView;
        private final TextView labelView;
        private final TextView secondaryView;
        private final ImageView leftIconView;
        private final ImageView buttonIconView;
        /**
         * True only while this row writes valueView itself, so TextInputRow.afterTextChanged can
         * tell programmatic changes from user edits.
         */
        protected boolean editingFlag = false;
        /**
         * False after a user edit: the next setNumberInternal or setTextValue call writes nothing
         * and only resets it to true.
         */
        protected boolean acceptInput = true;

        FieldRow(View rowView, RowListener listener, int titleFieldId, int textFieldId, int secondaryFieldId, int leftIconId,
                 int buttonIconId, int titleId, int secondaryHintId, boolean isLeftIcon) {
            this(rowView, listener, titleFieldId, textFieldId, secondaryFieldId, leftIconId, buttonIconId, titleId, secondaryHintId, isLeftIcon,
                    false);
        }

        FieldRow(View rowView, RowListener listener, int titleFieldId, int textFieldId, int secondaryFieldId, int leftIconId,
                 int buttonIconId, int titleId, int secondaryHintId, boolean isLeftIcon, boolean hasButton) {
            super(rowView, listener);
            this.labelView = titleFieldId != 0 ? (TextView) rowView.findViewById(titleFieldId) : null;
            this.valueView = textFieldId != 0 ? (TextView) rowView.findViewById(textFieldId) : null;
            this.secondaryView = secondaryFieldId != 0 ? (TextView) rowView.findViewById(secondaryFieldId) : null;
            this.leftIconView = leftIconId != 0 ? (ImageView) rowView.findViewById(leftIconId) : null;
            this.buttonIconView = buttonIconId != 0 ? (ImageView) rowView.findViewById(buttonIconId) : null;
            // The listener is called on click without a null check, so a row with a button icon
            // needs a non-null listener.
            if (buttonIconView != null) {
                buttonIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onButtonClick(FieldRow.this);
                    }
                });
            }
            setTextOrEmpty(this.labelView, titleId);
            setTextOrEmpty(this.secondaryView, secondaryHintId);
            // The left icon and button icon are shown according to isLeftIcon and hasButton.
            ViewUtils.setVisibilityOrInvisible(leftIconView, isLeftIcon);
            ViewUtils.setVisibilityOrInvisible(buttonIconView, hasButton);
        }

        /**
         * Get current text of details view TextView without processing.
         *
         * @return current text of details view TextView.
         */
        public final String getValueText() {
            if (valueView != null) {
                // Returns "" when there is no value view, never null.
                return valueView.getText().toString();
            } else {
                return "";
            }
        }

        /**
         * Hide button, i.e. set it to gone.
         */
        public final void hideButton() {
            if (buttonIconView != null) {
                ViewUtils.setVisibleOrGone(buttonIconView, false);
            }
        }

        /**
         * Set text color of valueView.
         */
        public final void setValueColor(int color) {
            if (valueView != null) {
                valueView.setTextColor(color);
            }
        }

        /**
         * Set text color of valueView according to error and enabled state.
         *
         * @param error flag indicating error value
         */
        public final void setValueColorState(boolean error) {
            if (valueView != null) {
                // Error wins over state: red on error, else the value color when enabled and gray
                // when disabled.
                valueView.setTextColor(error ? Color.RED :
                        valueView.isEnabled() ? ViewUtils.getColor(ViewUtils.getViewContext(this.view), MiscIds.miscValue) : Color.GRAY);
            }
        }

        /**
         * Set String.value of given label view.
         *
         * @param label to set
         */
        protected final void setLabel(String label) {
            if (labelView != null) {
                labelView.setText(label);
            }
        }

        /**
         * Set String.value of given label view.
         *
         * @param value String.value to set
         * @param html flag whether given string should be treated as html
         */
        public final void setLabelText(String value, boolean html) {
            if (labelView != null) {
                if (!html) {
                    labelView.setText(value);
                } else {
                    labelView.setText(StringUtils.fromHtml(ViewUtils.getViewContext(this.getView()), value), TextView.BufferType.SPANNABLE);
                }
            }
        }

        /**
         * Enable or disable the text input field.
         *
         * @param enabled enabled state to set for input details field
         */
        public final void setValueEnabled(boolean enabled) {
            if (valueView != null) {
                ViewUtils.setEnabledSwapped(enabled, valueView);
            }
        }

        /**
         * Sets numeric value of details view to the given double.
         *
         * @param value value to be set as numeric value
         * @param resolution the resolution as decimal digits that the new value is stripped to
         */
        public final void setNumericValue(double value, int resolution) {
            setNumberValue(value, resolution, true);
        }

        /**
         * Sets formatted double to numeric value of details field. Also sets note
         * if note view is available.
         *
         * @param value to set as number
         * @param resolution decimal digits of resolution
         * @param noteString note to set if note can be set
         */
        public final void setNumericValueWithNote(double value, int resolution, String noteString) {
            setNumberInternal(value, resolution, noteString, true, false);
        }

        /**
         * Sets formatted double to numeric value of details field. Also sets note
         * if note view is available. Can also change initially set enabled flag of field.
         *
         * @param value to set as value
         * @param resolution decimal digits of resolution
         * @param noteString note to set if note can be set
         * @param enabled to set field as enabled/disabled
         */
        public final void setNumericValueEditable(double value, int resolution, String noteString, boolean enabled) {
            setNumberInternal(value, resolution, noteString, enabled, false);
        }

        /**
         * Sets formatted double to numeric value of details field. Also sets
         * note if note view is available.
         *
         * @param value to set as number
         * @param resolution decimal digits of resolution
         * @param noteString note to set if note can be set
         * @param enabled enabled state to set for input details field
         */
        public final void setNumberInternal(double value, int resolution, String noteString, boolean enabled, boolean allowZero) {
            // A skipped update re-arms acceptInput, so only the one call after a user edit is
            // dropped.
            if (acceptInput) {
                if (valueView != null) {
                    // Set around the text change so TextInputRow's watcher does not take this
                    // write for user input.
                    editingFlag = true;
                    valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    // 0 and infinite values show as empty unless allowZero. Example: 0.0 with
                    // allowZero false → "", with allowZero true → formatted 0.
                    valueView.setText(((!Double.isInfinite(value) && value != 0) || allowZero) ? StringUtils.formatDecimal(value, resolution, true, false) : "");
                    valueView.setEnabled(enabled);
                    editingFlag = false;
                }
                // A null note leaves the previous secondary text in place.
                if (noteString != null && secondaryView != null) {
                    secondaryView.setText(noteString);
                }
            } else {
                acceptInput = true;
            }
        }

        /**
         * Sets formatted double to numeric value of details field.
         *
         * @param value to set as number
         * @param resolution decimal digits of resolution
         * @param enabled enabled state to set for input details field
         */
        public final void setNumberValue(double value, int resolution, boolean enabled) {
            setNumberInternal(value, resolution, null, enabled, false);
        }

        public final void setNumberValueFlags(double value, int resolution, boolean enabled, boolean allowZero) {
            setNumberInternal(value, resolution, null, enabled, allowZero);
        }

        /**
         * Fill details field with given text.
         *
         * @param text text to fill in input details field (may be null)
         */
        public final void setText(String text) {
            setTextEditable(text, true);
        }

        /**
         * Fill details field with given text.
         *
         * @param text text to fill in input details field (may be null)
         * @param note note that can be set if note view is available
         * @param enabled enabled state to set for input details field
         */
        public final void setTextWithNote(String text, String note, boolean enabled) {
            setTextValue(text, note, enabled, false);
        }

        /**
         * right selects right/vertical-center gravity; otherwise the text is centered. A null text
         * shows as empty.
         */
        public final void setTextValue(String text, String note, boolean enabled, boolean right) {
            if (acceptInput) {
                if (valueView != null) {
                    // Same programmatic-write marker as in setNumberInternal.
                    editingFlag = true;
                    valueView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
                    valueView.setGravity(!right ? Gravity.CENTER : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    valueView.setText(text != null ? "" + text : "");
                    valueView.setEnabled(enabled);
                    editingFlag = false;
                }
                if (note != null && secondaryView != null) {
                    secondaryView.setText(note);
                }
            } else {
                acceptInput = true;
            }
        }

        /**
         * Fill details field with given text.
         *
         * @param text text to fill in input details field (may be null)
         * @param enabled enabled state to set for input details field
         */
        public final void setTextEditable(String text, boolean enabled) {
            setTextWithNote(text, null, enabled);
        }

        public final void setTextFlags(String text, boolean enabled, boolean allowEmpty) {
            // allowEmpty is forwarded as setTextValue's right flag, so true right-aligns the text.
            setTextValue(text, null, enabled, allowEmpty);
        }

        /**
         * Set size of the value details view.
         *
         * @param typicalChars length in characters
         */
        public final void setValueSize(int typicalChars) {
            if (valueView != null) {
                // The width comes from typicalChars and the rounded per-character width dimension.
                ViewUtils.setSize(valueView, typicalChars, Math.round(ViewUtils.getDimension2(this.view.getContext(), ItemIds.valueCharWidth)));
            }
        }

        /**
         * Show button, i.e. set it to visible.
         */
        public final void showButton() {
            if (buttonIconView != null) {
                ViewUtils.setVisibleOrGone(buttonIconView, true);
            }
        }
    }

    /**
     * Callback interface to respond to row events.
     */
    public interface RowListener {

        /**
         * Handle click event on right button of row, ie on a field's button.
         *
         * @param row button's parent row
         */
        void onButtonClick(BaseRow row);

        /**
         * Handle click event on row.
         *
         * @param row clicked row
         */
        void onRowClick(BaseRow row);
    }
}
