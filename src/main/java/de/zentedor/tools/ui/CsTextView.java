/*
 * Extends TextView to display text and numbers with optional prefix, suffix, unit, trailing colon,
 * text case, decimal count, zero hiding and localized formatting, read from styled attributes at
 * construction. applyAttributes reads every attribute before filling in the initial content
 * according to the declared text type, so settings like prefix or unit apply whatever their XML
 * order. Numeric setters format through setFormattedValue into setValue(String), which adds the
 * decorations and applies the case. Instance state also carries scroll offsets and a caret-focus
 * flag: restore keeps the state until the next layout pass, where the scroll is clamped and
 * applied, and one following focus request is refused.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.resources.Attrs;
import app.ui.base.TextCase;
import app.ui.base.TextType;
import app.util.MathUtils;
import app.util.StringUtils;
import app.util2.Logger;
import app.util2.ParcelUtils;

public class CsTextView extends TextView {

    /**
     * A null scroll field means that axis was not saved; the parcel constructor and writeToParcel
     * must use the same field order.
     */
    private final static class ScrollSavedState extends View.BaseSavedState {

        @SuppressWarnings("hiding")
        public final static Parcelable.Creator<ScrollSavedState> CREATOR
                = new Parcelable.Creator<ScrollSavedState>() {

            public final ScrollSavedState createFromParcel(Parcel src) {
                return new ScrollSavedState(src);
            }

            public final ScrollSavedState[] newArray(int size) {
                return new ScrollSavedState[size];
            }
        };

        Integer scrollX = null;
        Integer scrollY = null;
        boolean caretFocused = false;

        private ScrollSavedState(Parcel src) {

            super(src);

            scrollX = ParcelUtils.readIntegerObject(src);
            scrollY = ParcelUtils.readIntegerObject(src);
            caretFocused = ParcelUtils.readBoolean(src);
        }

        /**
         * Wraps the superclass state; onSaveInstanceState fills in the fields afterwards.
         */
        private ScrollSavedState(Parcelable source) {

            super(source);
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {

            super.writeToParcel(dest, flags);

            ParcelUtils.writeIntegerObject(dest, scrollX);
            ParcelUtils.writeIntegerObject(dest, scrollY);
            ParcelUtils.writeBoolean(dest, caretFocused);
        }
    }

    private final static int[] attributes = Attrs.styleable;

    /**
     * Set at the end of applyAttributes; setTextCaseType re-cases the current text only after
     * that.
     */
    private boolean initialized = false;
    private String unit = null;
    private boolean localizedOutput = true;
    private boolean showZeroValue = true;
    private boolean appendColon = false;
    /**
     * Starts at 1, but applyAttributes sets it to 0 whenever a styled attribute array is present,
     * so zero is the usual default from XML.
     */
    private int decimals = 1;
    private TextCase textCaseType = TextCase.ctNormal;
    private String prefix = null, suffix = null;
    /**
     * Held from onRestoreInstanceState until the next layout pass that runs before the view counts
     * as laid out.
     */
    private ScrollSavedState pendingRestore = null;
    /**
     * One-shot: refuses only the next focus request after a restore with a focused caret.
     */
    private boolean skipFocus = false;
    /**
     * Used only below API 19; reset on attach so the first layout afterwards counts as not laid
     * out.
     */
    private boolean layoutChecked = false;

    public CsTextView(Context context) {
        super(context);

        applyAttributes(TabOrderViewGroup.obtainStyledAttrsFromContext(context, attributes));
    }

    public CsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(TabOrderViewGroup.obtainStyledAttrs(context, attrs, attributes));
    }

    private final void applyAttributes(TypedArray src) {

        String content = null, arrayLabelsSeparator = null;
        int arrayRes = 0;
        TextType textType = TextType.ttString;

        if (src != null) {
            // support if fields are not set
            decimals = 0;

            try {
                final int count = src.getIndexCount();
                // Step through the attributes in the set.
                for (int i = 0; i < count; i++) {

                    final int attr = src.getIndex(i);
                    if (attr == Attrs.content) {
                        content = src.getString(attr);
                    } else if (attr == Attrs.textCase) {
                        textCaseType = TextCase.fromLabel(src.getString(attr));
                    } else if (attr == Attrs.unit) {
                        unit = src.getString(attr);
                    } else if (attr == Attrs.showZeroValue) {
                        showZeroValue = src.getBoolean(attr, showZeroValue);
                    } else if (attr == Attrs.localizedOutput) {
                        localizedOutput = src.getBoolean(attr, localizedOutput);
                    } else if (attr == Attrs.decimals) {
                        // The current value, 0 here, is the fallback when the attribute cannot be
                        // read as an int.
                        decimals = src.getInt(attr, decimals);
                    } else if (attr == Attrs.appendColon) {
                        appendColon = src.getBoolean(attr, appendColon);
                    } else if (attr == Attrs.prefix) {
                        prefix = src.getString(attr);
                    } else if (attr == Attrs.suffix) {
                        suffix = src.getString(attr);
                    } else if (attr == Attrs.textType) {
                        textType = TextType.fromLabel(src.getString(attr));
                    } else if (attr == Attrs.labelsArray) {
                        arrayRes = src.getResourceId(attr, 0);
                    } else if (attr == Attrs.labelsSeparator) {
                        arrayLabelsSeparator = src.getString(attr);
                    } else if (Logger.enabled) {
                        // used for debugging - Attributes that are not mapped will get here
                        Logger.warn(this, "Unhandled Index: " + attr);
                    }
                }
            } finally {
                // The attribute set needs to be closed properly as it is likely re-used.
                src.recycle();
            }

            // Runs after all attributes are read. An integer type goes through setValue(int) with
            // 0 decimals, so content "12" shows as "12" even when decimals is set; float and
            // double use the decimals attribute.
            switch (textType) {
                case ttInteger:
                    setValue(StringUtils.parseIntOrZero(content));
                    break;
                case ttFloat:
                    setValue(StringUtils.parseFloat(content));
                    break;
                case ttDouble:
                    setValue(StringUtils.parseDouble(content));
                    break;
                case ttHtml:
                    // In the layout editor, HTML content is shown as plain text through setValue
                    // instead of being parsed.
                    if (isInEditMode()) {
                        if (StringUtils.hasText(content)) {
                            setValue(content);
                        }
                    } else {
                        setHtml(content);
                    }
                    break;
                default:
                    if (StringUtils.hasText(content)) {
                        setValue(content);
                    } else if (arrayRes != 0) {
                        // The separator defaults to a single space, so labels "a" and "b" become
                        // "a b".
                        setValue(StringUtils.joinWithSeparator((arrayLabelsSeparator == null) ? " " : arrayLabelsSeparator,
                                StringUtils.getStringArray(getContext(), arrayRes)));
                    }
                    break;
            }
        }

        // Applied to whatever text the branch above produced, including HTML set without going
        // through setValue.
        if (appendColon) {
            setText(StringUtils.ensureSuffix(StringUtils.toStringOrNull(getText()), ":"));
        }

        // Lets the text scroll inside the view when a vertical scrollbar is enabled.
        if (isVerticalScrollBarEnabled()) {
            setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        initialized = true;
    }

    private final boolean checkLayoutReady() {

        // From API 19 the framework's own laid-out state is used; the fallback below answers false
        // once after each attach and true after that.
        if (Build.VERSION.SDK_INT >= 19) {
            return isLaidOut();
        }

        // fallback for API levels without isLaidOut(): the first layout pass after attaching counts as not laid out
        if (layoutChecked) {
            return true;
        } else {
            layoutChecked = true;
            return false;
        }
    }

    private final void setFormattedValue(double value, int decimals) {

        // A zero value with showZeroValue off becomes "", which setValue(String) shows as fully
        // empty, with no prefix or unit. Otherwise the number is formatted with the given
        // decimals, localized or not.
        setValue((value == 0) && (!showZeroValue)
                ? ""
                : ((localizedOutput)
                ? StringUtils.formatDouble(value, decimals)
                : MathUtils.formatDecimal(value, decimals)));
    }

    public final String getPlainText() {

        return StringUtils.toStringOrNull(getText());
    }

    public final String getUnit() {

        String retval = unit;
        // A null unit is returned as the empty string.
        return (retval == null) ? "" : retval;
    }

    @Override
    protected final void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Restarts the fallback check so the next layout is treated as the first one.
        layoutChecked = false;
    }

    @Override
    protected final void onLayout(boolean changed,
                                  int left,
                                  int top,
                                  int right,
                                  int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // The saved scroll is applied only on a layout pass before the view counts as laid out,
        // and pendingRestore is cleared so it is used once.
        if (!checkLayoutReady()) {
            ScrollSavedState pendingRestore = this.pendingRestore;
            if (pendingRestore != null) {
                Integer scrollX = pendingRestore.scrollX;
                Integer scrollY = pendingRestore.scrollY;
                this.pendingRestore = null;

                if (scrollX != null) {
                    // Clamped to the scrollable extent. Example: range 500, width 300, padding 20
                    // gives a maximum of 180, so a saved 250 becomes 180; a negative extent clamps
                    // to 0.
                    scrollX = Math.min(scrollX,
                            Math.max(0,
                                    computeHorizontalScrollRange() - getMeasuredWidth() -
                                            TabOrderViewGroup.getHorizontalPadding(this)));
                }

                if (scrollY != null) {
                    scrollY = Math.min(scrollY,
                            Math.max(0,
                                    computeVerticalScrollRange() - getMeasuredHeight() -
                                            TabOrderViewGroup.getVerticalPadding(this)));
                }

                // scrollTo is used only when both axes were saved; otherwise just the saved axis
                // is set.
                if (scrollX != null) {
                    if (scrollY != null) {
                        scrollTo(scrollX, scrollY);
                    } else {
                        setScrollX(scrollX);
                    }
                } else {
                    if (scrollY != null) {
                        setScrollY(scrollY);
                    }
                }
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {

        if (Logger.enabled) {
            Logger.trace(this, "onRestoreInstanceState");
        }

        if (!(state instanceof ScrollSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            ScrollSavedState savedState = (ScrollSavedState) state;

            super.onRestoreInstanceState(savedState.getSuperState());

            // A caret that was focused at save time makes the next requestFocus call refuse focus.
            this.skipFocus = savedState.caretFocused;

            this.pendingRestore = savedState;
            // The layout request makes onLayout run, where the scroll is applied after
            // measurement.
            requestLayout();
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {

        Parcelable retval = super.onSaveInstanceState();

        // Holds true when no text is selected; the scroll and caret values below are saved only in
        // that case.
        boolean hasSelection = !hasSelection();

        // Requires selectable text, focus and a collapsed, non-negative selection.
        boolean caretFocused = (isTextSelectable() && hasSelection &&
                super.isFocused() &&
                (super.getSelectionStart() >= 0) &&
                (super.getSelectionStart() == super.getSelectionEnd()));

        boolean scrollX = hasSelection && isHorizontalScrollBarEnabled();
        boolean scrollY = hasSelection && isVerticalScrollBarEnabled();

        // When nothing extra is saved, the plain superclass state is returned, and restore passes
        // it straight through.
        if (scrollX || scrollY || caretFocused) {

            ScrollSavedState savedState = new ScrollSavedState(retval);

            savedState.scrollX = scrollX ? getScrollX() : null;
            savedState.scrollY = scrollY ? getScrollY() : null;
            savedState.caretFocused = caretFocused;

            return savedState;
        }

        return retval;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

        if (skipFocus) {
            skipFocus = false;
            return false;
        }

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public final void setDecimals(int decimals) {

        // Negative counts are clamped to 0.
        this.decimals = MathUtils.max(decimals, 0);
    }

    public final void setHtml(Spanned html) {

        // Null clears the text rather than passing null to setText.
        setText((null == html) ? "" : html);
    }

    public final void setHtml(String html) {

        setHtml(StringUtils.fromHtml(getContext(), html));
    }

    public final void setLocalizedOutput(boolean localized) {

        this.localizedOutput = localized;
    }

    public final void setShowZeroValue(boolean showZeroValue) {

        this.showZeroValue = showZeroValue;
    }

    public final void setTextCaseType(TextCase type) {

        // Null falls back to the first TextCase; the current text is re-cased only after
        // construction has finished.
        this.textCaseType = (type == null) ? TextCase.fromIndex(0) : type;

        if (initialized) {
            String text = getPlainText();
            setText(textCaseType.applyCase((text == null) ? "" : text));
        }
    }

    public final void setUnit(int resourceId) {

        // An unresolvable resource leaves the unit null, so no unit is appended.
        unit = StringUtils.getStringOr(getContext(), resourceId, null);
    }

    public final void setUnit(String unit) {

        this.unit = unit;
    }

    public final void setValue(double value) {

        setFormattedValue(value, decimals);
    }

    public final void setValue(float value) {

        setFormattedValue(value, decimals);
    }

    public final void setValue(int value) {

        // Integers always format with 0 decimals, whatever setDecimals set.
        setFormattedValue((double) value, 0);
    }

    public final void setValue(String value) {

        if (StringUtils.hasText(value)) {
            // Example: prefix "$", value "5", no suffix, unit "kg" gives "$5 kg"; a colon follows
            // only when appendColon is on.
            value = ((prefix == null) ? "" : prefix) + value + ((suffix == null) ? "" : suffix) +
                    (StringUtils.hasText(unit)
                            ? (" " + unit)
                            : "");

            if (appendColon) {
                value = StringUtils.ensureSuffix(value, ":");
            }
        } else {
            // Null or blank input clears the text without adding the prefix, suffix or unit.
            value = "";
        }

        setText(textCaseType.applyCase(value));
    }
}
