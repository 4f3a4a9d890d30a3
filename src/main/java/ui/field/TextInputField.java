/*
 * Editable text field backed by an EditText. It adds hint text, line limits, a minimum width in
 * ems, input type, select-all-on-focus, IME options and input filters. These are parcelled after
 * the base class's properties and applied in createInstance, before TextFieldBase styles the
 * widget. refresh copies the typed text back into the base style, and allowsStyle makes the parcel
 * keep that text even when the field is hidden. Chainable with-methods configure the field before
 * its view is built.
 */
package ui.field;

import app.common.ParcelReadable;
import app.model.text.CompositeText;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util2.ParcelUtils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public final class TextInputField extends TextFieldBase<EditText, TextInputField>
{
    /**
     * Parcel rebuilds fields through this creator; create supplies a default-configured instance
     * and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<TextInputField> CREATOR = new ParcelReadable.ParcelCreatorBase<TextInputField>()
    {
        @Override
        protected TextInputField create()
        {
            return new TextInputField();
        }

        @Override
        public TextInputField[] newArray(final int size)
        {
            return new TextInputField[size];
        }
    };

    /**
     * Supplies the hint text, separate from the base style that holds the entered content.
     */
    private CompositeText textStyle;
    private boolean singleLine;
    private Integer maxLines;
    private Integer inputType;
    private int minEms;
    private boolean selectAllOnFocus;
    private Integer imeOptions;

    private List<Parcelable> filters;

    public TextInputField()
    {
        textStyle = null;
        singleLine = true;
        maxLines = null;
        inputType = null;
        // Defaults are a single line, a minimum width of 20 ems, no explicit input type or IME
        // options, and no filters.
        minEms = 20;
        selectAllOnFocus = false;
        imeOptions = null;

        filters = null;
    }

    @Override
    public boolean isEditable()
    {
        return true;
    }

    @Override
    protected void readOptionalState(final Parcel in, final boolean hasProperties)
    {
        super.readOptionalState(in, hasProperties);

        if (hasProperties) {
            singleLine = ParcelUtils.readBoolean(in);
            maxLines = ParcelUtils.readIntegerObject(in);
            minEms = ParcelUtils.readIntValue(in);
            inputType = ParcelUtils.readIntegerObject(in);
            selectAllOnFocus = ParcelUtils.readBoolean(in);
            textStyle = CompositeText.fromParcel(in);
            imeOptions = ParcelUtils.readIntegerObject(in);

            // A presence flag, written the same way in writeOptionalState, keeps a null filter
            // list apart from an empty one.
            if (ParcelUtils.readBoolean(in)) {
                filters = new ArrayList<>();
                ParcelUtils.readCollection(in, filters);
            }
        }
    }

    @Override
    protected void writeOptionalState(final Parcel out, final boolean hasProperties)
    {
        super.writeOptionalState(out, hasProperties);

        if (hasProperties) {
            ParcelUtils.writeBoolean(out, singleLine);
            ParcelUtils.writeIntegerObject(out, maxLines);
            ParcelUtils.writeIntValue(out, minEms);
            ParcelUtils.writeIntegerObject(out, inputType);
            ParcelUtils.writeBoolean(out, selectAllOnFocus);
            CompositeText.toParcel(out, textStyle);
            ParcelUtils.writeIntegerObject(out, imeOptions);

            if (filters == null) {
                ParcelUtils.writeBoolean(out, false);
            } else {
                ParcelUtils.writeBoolean(out, true);
                ParcelUtils.writeParcelableCollection(out, filters);
            }
        }
    }

    @Override
    public void refresh()
    {
        super.refresh();

        final EditText view = getView();
        if (view != null) {
            // Copies the edited text into the base style so the typed value is parcelled and shown
            // again by a rebuilt view.
            getStyle().setString(StringUtils.toStringOrNull(view.getText()));
        }
    }

    @Override
    protected boolean allowsStyle()
    {
        return true;
    }

    public CompositeText getTextStyle()
    {
        if (textStyle == null) {
            textStyle = new CompositeText();
        }
        return textStyle;
    }

    @Override
    protected EditText createInstance(final Context context)
    {
        final EditText widget = new EditText(context);
        // Without a text style the hint is empty.
        widget.setHint(textStyle == null ? "" : textStyle.getDisplayText(context));

        if (maxLines != null) {
            widget.setMaxLines(maxLines);
        }

        widget.setSingleLine(singleLine);
        widget.setMinEms(minEms);

        // Keeps explicit IME options or else the widget's own; e.g. IME_ACTION_DONE stays and
        // gains the flag below.
        int painting = imeOptions == null ? widget.getImeOptions() : imeOptions;
        // Always added so a landscape keyboard does not replace the dialog with the full-screen
        // extract editor.
        painting |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        widget.setImeOptions(painting);

        if (inputType != null) {
            widget.setInputType(inputType);
        }

        // Filters are held as Parcelable so they can be parcelled, but they end up in an
        // InputFilter array, so each entry must also be an InputFilter.
        if (!CollectionUtils.isNullOrEmpty(filters)) {
            final InputFilter[] inFilters = new InputFilter[filters.size()];
            CollectionUtils.copyInto(filters, inFilters, 0);
            widget.setFilters(inFilters);
        }

        // Only true is applied; false leaves the widget default untouched.
        if (selectAllOnFocus) {
            widget.setSelectAllOnFocus(true);
        }

        return widget;
    }

    @Override
    protected TextInputField self()
    {
        return this;
    }

    public TextInputField withStyleSize(final int number)
    {
        // Goes through getTextStyle, which first creates the hint style if none exists.
        getTextStyle().setNumber(number);
        return this;
    }

    public TextInputField withInputType(final int value)
    {
        inputType = value;
        return this;
    }

    public TextInputField withSelectAllOnFocus()
    {
        selectAllOnFocus = true;
        return this;
    }
}
