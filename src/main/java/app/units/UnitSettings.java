/*
 * Keeps the chosen pressure and volume-flow display units in the "Auslegung" preferences and
 * applies them to values. A caller's list position is mapped through the fixed pressureUnits or
 * flowUnits order to a Units enum constant, and that constant's ordinal is stored under
 * faktorIndexDp or faktorIndexVp. Every conversion, decimals count and label lookup reads the
 * ordinal back on each call, so a new choice takes effect at once. One shared instance also
 * collects text entries that buildUnitsSummary joins, and it lazily creates one HeatingCalculator,
 * clearing the entries when it does.
 */
package app.units;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.articles.Units;
import app.prefs.NumberBox;
import res.ResIds;
import app.util.StringUtils;
import app.util2.PreferencesUtils;

public final class UnitSettings {
    /**
     * The order of this array defines the list positions that setPressureUnit accepts and
     * indexOfPressureUnit reports; these positions are separate from the enum ordinals stored in
     * preferences.
     */
    private static final Units.PressureUnit[] pressureUnits = new Units.PressureUnit[]{Units.PressureUnit.daMbar, Units.PressureUnit.daPascal, Units.PressureUnit.daKPa, Units.PressureUnit.daMmWs, Units.PressureUnit.daMWs, Units.PressureUnit.daN_per_m2, Units.PressureUnit.daBar, Units.PressureUnit.daKp_per_cm2, Units.PressureUnit.daAt, Units.PressureUnit.daAtm, Units.PressureUnit.daTorr, Units.PressureUnit.daLb_per_in2, Units.PressureUnit.daPsi};
    /**
     * This order gives the flow list positions, in the same way as pressureUnits does for
     * pressure.
     */
    private static final Units.VolumeFlowUnit[] flowUnits = new Units.VolumeFlowUnit[]{Units.VolumeFlowUnit.vsLiter_per_s, Units.VolumeFlowUnit.vsLiter_per_min, Units.VolumeFlowUnit.vsLiter_per_h, Units.VolumeFlowUnit.vsM3_per_h, Units.VolumeFlowUnit.vsKg_per_h, Units.VolumeFlowUnit.vsCuFt_per_min, Units.VolumeFlowUnit.vsLb_per_min, Units.VolumeFlowUnit.vsGal_per_minBrit, Units.VolumeFlowUnit.vsGal_per_minAm};
    private static UnitSettings instance = null;
    /**
     * Holds the text pieces collected by addEntry and joined by buildUnitsSummary; the list is
     * emptied only when the helper is first created.
     */
    private List<String> entries = new ArrayList<>();
    private HeatingCalculator helper = null;

    private UnitSettings() {
    }

    private final void clearEntries() {
        this.entries.clear();
    }

    /**
     * A unit constant not listed in the switch, such as daUnconverted, gives resource id 0.
     */
    private static final int pressureUnitResId(Units.PressureUnit index) {
        switch (index) {
            case daMbar:
                return ResIds.unitMbar;
            case daPascal:
                return ResIds.unitPascal;
            case daKPa:
                return ResIds.unitKPa;
            case daMmWs:
                return ResIds.unitMmWs;
            case daMWs:
                return ResIds.unitMWs;
            case daN_per_m2:
                return ResIds.unitNPerM2;
            case daBar:
                return ResIds.unitBar;
            case daKp_per_cm2:
                return ResIds.unitKpPerCm2;
            case daAt:
                return ResIds.unitAt;
            case daAtm:
                return ResIds.unitAtm;
            case daTorr:
                return ResIds.unitTorr;
            case daLb_per_in2:
                return ResIds.unitLbPerIn2;
            case daPsi:
                return ResIds.unitPsi;
            default:
                return 0;
        }
    }

    /**
     * The instance is created on the first call and returned unchanged afterwards, so entries and
     * helper are shared by all callers.
     */
    public static final UnitSettings getInstance() {
        if (instance == null) {
            instance = new UnitSettings();
        }
        return instance;
    }

    private final Units.PressureUnit pressureUnitAt(int pos) {
        // An out-of-range position falls back to the first array element. The recursive call with
        // 0 is always in range because the array is non-empty, so position 13 or -1 yields daMbar.
        if (pos < 0 || pos >= pressureUnits.length) {
            return pressureUnitAt(0);
        }
        return pressureUnits[pos];
    }

    // Stores the unit's position in number and returns the unit's label resource id.
    private final int indexOfPressureUnit(Units.PressureUnit unit, NumberBox number) {
        // daUnconverted has no place in the array, so it is reported as daMbar.
        if (unit == Units.PressureUnit.daUnconverted) {
            unit = Units.PressureUnit.daMbar;
        }
        int index = 0;
        boolean found = false;
        // The loop is a linear search. For daBar it stops at index 6, writes 6 to number and
        // returns unitBar's id. An unlisted unit leaves found false, which gives position 0 and id
        // 0.
        while (!found) {
            if (index >= pressureUnits.length) {
                break;
            } else if (unit == pressureUnits[index]) {
                found = true;
            } else {
                index++;
            }
        }
        if (number != null) {
            number.setValue(found ? index : 0);
        }
        return found ? pressureUnitResId(pressureUnits[index]) : 0;
    }

    // Stores the unit's position in number and returns the unit's label resource id.
    private static final int indexOfFlowUnit(Units.VolumeFlowUnit unit, NumberBox number) {
        // vsDefault is reported as vsM3_per_h, which is found at position 3.
        if (unit == Units.VolumeFlowUnit.vsDefault) {
            unit = Units.VolumeFlowUnit.vsM3_per_h;
        }
        int index = 0;
        boolean found = false;
        while (!found) {
            if (index >= flowUnits.length) {
                break;
            } else if (unit == flowUnits[index]) {
                found = true;
            } else {
                index++;
            }
        }
        if (number != null) {
            number.setValue(found ? index : 0);
        }
        return found ? flowUnitResId(flowUnits[index]) : 0;
    }

    private final Units.VolumeFlowUnit flowUnitAt(int pos) {
        // This uses the same fallback as pressureUnitAt, so an invalid position selects
        // vsLiter_per_s.
        if (pos < 0 || pos >= flowUnits.length) {
            return flowUnitAt(0);
        }
        return flowUnits[pos];
    }

    private static final int flowUnitResId(Units.VolumeFlowUnit index) {
        switch (index) {
            case vsLiter_per_s:
                return ResIds.unitLiterPerS;
            case vsLiter_per_min:
                return ResIds.unitLiterPerMin;
            case vsLiter_per_h:
                return ResIds.unitLiterPerH;
            case vsM3_per_h:
                return ResIds.unitM3PerH;
            case vsKg_per_h:
                return ResIds.unitKgPerH;
            case vsCuFt_per_min:
                return ResIds.unitCuFtPerMin;
            case vsLb_per_min:
                return ResIds.unitLbPerMin;
            case vsGal_per_minBrit:
                return ResIds.unitGalPerMinBrit;
            case vsGal_per_minAm:
                return ResIds.unitGalPerMinAm;
            default:
                return 0;
        }
    }

    private final void savePressureUnit(Context context, Units.PressureUnit unit) {
        // The enum ordinal is stored here, not the list position; a null unit is saved as daMbar.
        PreferencesUtils.putIntPref(context, "Auslegung", "faktorIndexDp", (unit != null ? unit : Units.PressureUnit.daMbar).ordinal());
    }

    private final void saveFlowUnit(Context context, Units.VolumeFlowUnit unit) {
        PreferencesUtils.putIntPref(context, "Auslegung", "faktorIndexVp", (unit != null ? unit : Units.VolumeFlowUnit.vsLiter_per_h).ordinal());
    }

    public final double convertPressure(Context context, double value_mbar) {
        // The stored ordinal is read on every call, with 1 used when nothing has been saved yet.
        return Units.PressureUnit.convert(value_mbar, Units.PressureUnit.fromOrdinal(PreferencesUtils.getIntPref(context, "Auslegung", "faktorIndexDp", 1)));
    }

    public final double convertFlow(Context context, double value_m3_per_h) {
        // The default ordinal 3 applies until a flow unit has been saved.
        return Units.VolumeFlowUnit.convert(value_m3_per_h, Units.VolumeFlowUnit.fromOrdinal(PreferencesUtils.getIntPref(context, "Auslegung", "faktorIndexVp", 3)));
    }

    public final void addEntry(String value) {
        // Null values are dropped, so the summary never gets a null entry.
        if (value != null) {
            this.entries.add(value);
        }
    }

    final double toPressureDisplay(Context context, double value_mbar) {
        return Units.PressureUnit.convertBack(value_mbar, Units.PressureUnit.fromOrdinal(PreferencesUtils.getIntPref(context, "Auslegung", "faktorIndexDp", 1)));
    }

    public final HeatingCalculator getHelper(Context context) {
        // The calculator is built only once, from the context of the first call, and contexts
        // passed later are ignored. The entry list is cleared just before that first build.
        if (this.helper == null) {
            clearEntries();
            this.helper = new HeatingCalculator(context);
        }
        return this.helper;
    }

    public final HeatDocument getReport() {
        return null;
    }

    public final double toFlowDisplay(Context context, double value_m3_per_h) {
        return Units.VolumeFlowUnit.convertBack(value_m3_per_h, Units.VolumeFlowUnit.fromOrdinal(PreferencesUtils.getIntPref(context, "Auslegung", "faktorIndexVp", 3)));
    }

    public final int getPressureDecimals(Context context) {
        return Units.PressureUnit.decimals(Units.PressureUnit.fromOrdinal(PreferencesUtils.getIntPref(context, "Auslegung", "faktorIndexDp", 1)));
    }

    public final int getFlowDecimals(Context context) {
        return Units.VolumeFlowUnit.decimals(Units.VolumeFlowUnit.fromOrdinal(PreferencesUtils.getIntPref(context, "Auslegung", "faktorIndexVp", 3)));
    }

    public final String getPressureUnitLabel(Context context) {
        // Passing null as number asks only for the label resource id; an unmatched unit yields id
        // 0.
        return StringUtils.getStringOrEmptyById(context, indexOfPressureUnit(Units.PressureUnit.fromOrdinal(PreferencesUtils.getIntPref(context, "Auslegung", "faktorIndexDp", 1)), null));
    }

    public final String getFlowUnitLabel(Context context) {
        return StringUtils.getStringOrEmptyById(context, indexOfFlowUnit(Units.VolumeFlowUnit.fromOrdinal(PreferencesUtils.getIntPref(context, "Auslegung", "faktorIndexVp", 3)), null));
    }

    public final String buildUnitsSummary(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtils.getStringOrEmptyById(context, ResIds.summaryTitle));
        builder.append(" ");
        builder.append(StringUtils.getStringOrEmptyById(context, ResIds.summarySeparator));
        // Each entry is preceded by a space and followed by a space and the separator. With
        // entries a and b the result is the title, separator, a, separator, b, separator, each
        // pair joined by a single space.
        for (int i = 0; i < this.entries.size(); i++) {
            String value = this.entries.get(i);
            builder.append(" ");
            builder.append(value);
            builder.append(" ");
            builder.append(StringUtils.getStringOrEmptyById(context, ResIds.summarySeparator));
        }
        return builder.toString();
    }

    public void refresh(Context context) {
        getReport();
    }

    public final void setPressureUnit(Context context, int position) {
        // position indexes pressureUnits, so 6 stores the ordinal of daBar.
        savePressureUnit(context, pressureUnitAt(position));
    }

    public final void setFlowUnit(Context context, int position) {
        // position indexes flowUnits, so 3 stores the ordinal of vsM3_per_h.
        saveFlowUnit(context, flowUnitAt(position));
    }
}
