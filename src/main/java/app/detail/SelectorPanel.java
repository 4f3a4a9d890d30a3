/*
 * Shows a RadiatorType value on a single ValueRow button. The starting value comes from the
 * UnitSettings helper for the given context. Changing the value through either setter refreshes
 * the button text, but only when the new value differs from the current one.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import app.designtype.RadiatorType;
import app.res.Ids;
import app.res.Layouts;
import app.units.UnitSettings;

public class SelectorPanel extends BaseRow {
    private final ValueRow button;
    /**
     * Holds the current value. The button text always reflects it after construction and after
     * every successful set.
     */
    private RadiatorType language;

    @SuppressLint("InflateParams")
    public SelectorPanel(LayoutInflater inflater, ValueRow.ValueRowListener valueRowListener, Context context) {
        super(inflater.inflate(Layouts.layoutSelector, null), null);
        this.button = new ValueRow(this.view, this.rowListener, Ids.idSelectorTitle, 0, Ids.idSelectorValue, 0, 0, 0, false, valueRowListener);
        // Reads the initial value from the shared UnitSettings instance, and refresh then writes
        // its label into the button.
        this.language = UnitSettings.getInstance().getHelper(context).getSchedule();
        this.refresh(context);
    }

    private final void refresh(Context context) {
        this.button.setValueText(this.language.getLabel(context));
    }

    public final int getIndex() {
        return this.language.getIndex();
    }

    public final RadiatorType getLanguage() {
        return this.language;
    }

    public final String getLanguageName(Context context) {
        return this.language.getLabel(context);
    }

    public final ValueRow getButton() {
        return this.button;
    }

    public final boolean setLanguageIndex(Context context, int languageIndex) {
        return this.setLanguage(context, RadiatorType.fromIndex(languageIndex));
    }

    /**
     * Values are compared by reference. A different value is stored and the label is redrawn,
     * which returns true. The same value leaves everything untouched and returns false, so callers
     * can skip work when nothing changed.
     */
    public final boolean setLanguage(Context context, RadiatorType language) {
        if (this.language != language) {
            this.language = language;
            this.refresh(context);
            return true;
        }
        return false;
    }
}
