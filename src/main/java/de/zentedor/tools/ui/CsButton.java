package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import app.resources.Attrs;
import app.ui.base.TextType;
import app.util.MathUtils;
import app.util.StringUtils;

/**
 * A class which extends the default (push) Button class by a value display.
 * <p>
 * It also handles localized output of values and automatically appends the unit.
 */
public final class CsButton extends Button {

    private String unit = null;
    private boolean localizedOutput = true;
    private boolean showZeroValue = true;   // Shows a value of zero instead of an empty text.
    /**
     * applyAttributes replaces this with the layout value, or with 0 if the attribute is absent.
     */
    private int decimals = 1;     // The number of decimal positions to be shown/used.

    /**
     * The class constructor.
     *
     * @param context The context.
     * @param attrs Attributes used inside the layout file.
     */
    public CsButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so the inherited text attributes exist; a layout value then replaces
        // that text.
        applyAttributes(context, attrs);
    }

    /**
     * Applies all available attributes from the defined XML node.
     *
     * @param context The context.
     * @param attrs Attributes used inside the layout file.
     */
    private final void applyAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray ta = ViewUtils.obtainStyledAttrsFull(context,
                attrs,
                Attrs.CsButton,
                0,
                0);
        if (ta != null) {
            try {
                final String value = ta.getString(Attrs.CsButton_value);
                unit = ta.getString(Attrs.CsButton_unit);
                // unit, showZeroValue, localizedOutput and decimals must be read before setValue
                // below, because the formatting uses them.
                showZeroValue = ta.getBoolean(Attrs.CsButton_showZeroValue, true);
                localizedOutput = ta.getBoolean(Attrs.CsButton_localizedOutput, true);
                decimals = ta.getInt(Attrs.CsButton_decimals, 0);
                switch (TextType.fromLabel(ta.getString(Attrs.CsButton_textType))) {
                    case ttInteger:
                        // A value that does not parse becomes 0, which shows as empty when
                        // showZeroValue is false.
                        setValue(StringUtils.parseIntOrZero(value));
                        break;

                    case ttFloat:
                        setValue(StringUtils.parseFloat(value));
                        break;

                    case ttDouble:
                        setValue(StringUtils.parseDouble(value));
                        break;

                    default:
                        // Empty values are skipped so the text from the regular text attribute
                        // stays.
                        if (StringUtils.hasText(value)) {
                            setValue(value);
                        }
                        break;
                }
            } finally {
                ta.recycle();
            }
        }
    }

    /**
     * Sets the formatted value for this control.
     *
     * @param value The value.
     * @param decPlaces The number of decimal places.
     */
    private final void setFormattedValue(final double value, final int decPlaces) {
        // Zero becomes empty text when showZeroValue is false. The text then goes through
        // setValue(String), which appends the unit to non-empty text only.
        setValue(((value != 0) || showZeroValue)
                ? (localizedOutput ? StringUtils.formatDouble(value, decPlaces)
                : MathUtils.formatDecimal(value, decPlaces))
                : "");
    }

    /**
     * Returns the unit as intended.
     *
     * @return The unit.
     */
    public final String getUnit() {
        // Never null; an unset unit reads as an empty string.
        return ((unit == null) ? "" : unit);
    }

    /**
     * Defines the number of decimal places to be shown for floating-point values.
     *
     * @param value The number of decimal places.
     */
    public final void setDecimals(final int value) {
        // Negative counts become 0.
        decimals = MathUtils.max(value, 0);
    }

    /**
     * Applies localized formatting to the control output (default is true).
     *
     * @param value Pass true, if the output must be converted for printing.
     */
    public final void setLocalizedOutput(final boolean value) {
        // Takes effect with the next setValue call; the current text is not reformatted.
        localizedOutput = value;
    }

    /**
     * Sets if data of zero is displayed as zero or rendered as empty.
     *
     * @param value The new setting.
     */
    public final void setShowZeroValue(final boolean value) {
        showZeroValue = value;
    }

    /**
     * Sets the unit caption which should be added if new text is being assigned.
     *
     * @param value The unit caption.
     */
    public final void setUnit(final int value) {
        // An id that cannot be resolved leaves the unit null, so no unit is appended.
        unit = StringUtils.getStringOr(getContext(), value, null);
    }

    /**
     * Sets the unit caption which should be added if new text is being assigned.
     *
     * @param value The unit caption.
     */
    public final void setUnit(final String value) {
        unit = value;
    }

    /**
     * Assigns the given value to the control (with the number of defined places).
     *
     * @param value The value.
     */
    public final void setValue(final double value) {
        setFormattedValue(value, decimals);
    }

    /**
     * Assigns the given value to the control (with the number of defined places).
     *
     * @param value The value.
     */
    public final void setValue(final float value) {
        setFormattedValue(value, decimals);
    }

    /**
     * Assigns the given value to the control.
     *
     * @param value The value.
     */
    public final void setValue(final int value) {
        // Integers are always shown without decimal places, whatever decimals is set to.
        setFormattedValue(value, 0);
    }

    /**
     * Assigns the given value to the control.
     *
     * @param value The value.
     */
    public final void setValue(final String value) {
        // Adds the unit after one space. Example: "12" with unit "kg" gives "12 kg". Empty or null
        // input gives empty text with no unit.
        setText(StringUtils.hasText(value) ? (StringUtils.nullToEmpty(value) + (StringUtils.hasText(unit) ? " " + unit : ""))
                : "");
    }

}
