/*
 * Computes a room's heat demand and, from it, the radiator and valve values shown for the room.
 * Room setters clamp their input and call refreshDisplay, which stores the transmission loss as
 * power and runs recalculate. recalculate derives normPower, radiatorReturnTemp and volumeFlow
 * from the supply, return and inner temperatures, then updateResult and computeResult choose a
 * valve and fill the setpoint fields. A radiator is active only while kind, height and length are
 * all set; only then does radiatorReturnTemp replace returnTemp in the flow and power formulas.
 * The static helpers turn these shared fields into display strings and check margins.
 */
package app.units;

import android.annotation.SuppressLint;
import android.content.Context;

import app.alarm.AlarmType;
import app.articles.ClearanceCalculator;
import app.articles.CurveInterpolator;
import app.designtype.RadiatorType;
import app.prefs.DoubleBox;
import app.prefs.NumberBox;
import app.util.MathUtils;
import app.util.StringUtils;
import app.util2.PreferencesUtils;
import app.valve.ValveSelector;

import res.ResIds;

import de.zentedor.tools.ui.ItemDialog;

import heating.GlazingType;
import heating.RoomHeatingModel;
import heating.ValveHelper;
import heating.ValveTable;

import java.io.InputStream;

/**
 * All state lives in fields inherited from RoomHeatingModel; methods here read and overwrite them
 * in place, so the order of calls decides the result.
 */
public final class HeatingCalculator extends RoomHeatingModel {

    /**
     * Set only by markStartedOnce; every path that changes or clears the radiator selection sets
     * it back to false.
     */
    private boolean started = false;

    public HeatingCalculator(Context context) {
        // Uses the default-name string resource as the designation.
        this(context, StringUtils.getStringOrEmptyById(context, ResIds.defaultName));
    }

    public HeatingCalculator(Context context, String str) {
        super(context, null);
        this.designation = str;
    }

    /**
     * The volume flow passes the medium preference ("Auslegung"/"Medium", default 1) only for
     * alaOvdmc and 0 otherwise. In the alaVentil and alaNaeherungsverfahren case nothing is
     * recomputed until returnTemp is positive. updateResult runs last so that it sees the new
     * volumeFlow.
     */
    @SuppressLint("NewApi")
    private final void recalculate(Context ctx, boolean z, boolean z2) {
        switch (this.designType) {
            case alaVentil:
            case alaNaeherungsverfahren:
                if (this.returnTemp > 0.0d) {
                    this.normPower = HeatCalc.calcHeatTransfer(this.power, this.supplyTemp, this.returnTemp, this.innerTemp);
                    // The box starts with the old radiator return temperature, and the value read
                    // back from it replaces that temperature.
                    DoubleBox doubleBox = new DoubleBox(this.radiatorReturnTemp);
                    HeatCalc.setHeatOutput(doubleBox, this.power, getOrComputeResult(ctx), this.supplyTemp, this.innerTemp);
                    this.radiatorReturnTemp = doubleBox.getValue();
                    if (this.designType != AlarmType.alaOvdmc) {
                        // getActiveS takes the radiator return temperature when a radiator is
                        // active and the system return temperature otherwise.
                        this.volumeFlow = ClearanceCalculator.calcClearance(this.power, this.supplyTemp, getActiveS(), 0);
                        break;
                    } else {
                        this.volumeFlow = ClearanceCalculator.calcClearance(this.power, this.supplyTemp, getActiveS(), PreferencesUtils.getIntPref(ctx, "Auslegung", "Medium", 1));
                        break;
                    }
                }
                break;
            default:
                if (this.designType != AlarmType.alaOvdmc) {
                    // Here the system return temperature is always used, even when a radiator is
                    // active.
                    this.volumeFlow = ClearanceCalculator.calcClearance(this.power, this.supplyTemp, this.returnTemp, 0);
                    break;
                } else {
                    this.volumeFlow = ClearanceCalculator.calcClearance(this.power, this.supplyTemp, this.returnTemp, PreferencesUtils.getIntPref(ctx, "Auslegung", "Medium", 1));
                    break;
                }
        }
        updateResult(ctx, z, z2);
    }

    /**
     * Zero is shown as "-" instead of "0".
     */
    private static final String formatWatts(double d) {
        return d != 0.0d ? MathUtils.formatDecimal(d, 0) : "-";
    }

    /**
     * A null context shows nothing; the calculation that called it goes on as usual.
     */
    private static final void showWarning(Context ctx, int titleRes, int messageRes) {
        if (ctx != null) {
            new ItemDialog()
                    .withTitle(titleRes)
                    .setMessageRes(messageRes)
                    .withNeutralButton(ResIds.buttonOk)
                    .showTransparent(ctx);
        }
    }

    /**
     * The colour ints are Android's opaque red (-65536) and green (-16711936). For limit 70: power
     * 55 is green with the value; 62 is red with the value, because the margin is under 10; 67 is
     * red with "-", because the margin is under 5. An insufficient flag or a power of 0 or less
     * also gives red.
     */
    public static final String coloredPowerHtml(boolean sufficient, double limit, double power, double current) {
        return "<font color=" + ((!sufficient || !hasSufficientMargin(limit, power)) ? -65536 : -16711936) + ">" + (hasMinMargin(limit, power) ? formatOrDash(current) : "-") + " W</font>";
    }

    public static final String formatPowerWatts(double d) {
        return formatWatts(d) + " W";
    }

    /**
     * With z set, the valve calculation is rerun from the current pressure difference and flow
     * before the result is evaluated. The return value is computeResult's, which is false only
     * when the design flow was rejected.
     */
    private final boolean updateResult(Context ctx, boolean z, boolean z2) {
        if (z) {
            runCalculation(ctx, calcEffective(this.pressureDifference), this.pressureDifference, this.volumeFlow);
        }
        return computeResult(ctx, z2);
    }

    /**
     * Needs a positive return and a gap of at least 10: 70/60 passes, 70/61 fails, and 70/0 fails.
     */
    public static final boolean hasSufficientMargin(double supply, double ret) {
        return ret > 0.0d && supply - ret >= 10.0d;
    }

    /**
     * Gives 0 instead of calling the formula when the return temperature is not positive, such as
     * the 0 that updateS stores for an inactive radiator.
     */
    public static final double calcPower(double limit, double costA, double costB, int limitReport) {
        return costB > 0.0d ? HeatCalc.calcHeatTransfer(limit, costA, costB, limitReport) : 0.0d;
    }

    /**
     * With an active radiator, the radiator return temperature is refreshed first and normPower is
     * taken from it; otherwise the system return temperature is used.
     */
    private final void updatePower(Context ctx) {
        double d;
        if (isActive()) {
            DoubleBox doubleBox = new DoubleBox(this.radiatorReturnTemp);
            HeatCalc.setHeatOutput(doubleBox, this.power, getOrComputeResult(ctx), this.supplyTemp, this.innerTemp);
            this.radiatorReturnTemp = doubleBox.getValue();
            d = calcPower(this.power, this.supplyTemp, this.radiatorReturnTemp, this.innerTemp);
        } else {
            d = calcPower(this.power, this.supplyTemp, this.returnTemp, this.innerTemp);
        }
        this.normPower = d;
    }

    /**
     * Unlike hasSufficientMargin, this needs only a 5 K gap and does not test for a positive
     * return.
     */
    private static final boolean hasMinMargin(double supply, double ret) {
        return supply - ret >= 5.0d;
    }

    /**
     * Every room-geometry setter ends here. The loss is passed with z true, so the valve
     * calculation is rerun as well.
     */
    private final void refreshDisplay(Context ctx) {
        setJAndUpdate(ctx, HeatLossCalc.calcTransmissionLoss(this.innerTemp, this.buildingAge, this.glazing.getIndex(), this.roomArea, this.roomHeight, this.windowArea, this.outerWallLength, this.innerWallLength, this.heatedAbove, this.heatedBelow, this.normOutdoorTemp), true);
    }

    /**
     * Returns valveSettingPercent, which computeResult fills only for alaSrv and sets to 0 for
     * every other type.
     */
    private final double getCoefficient() {
        return this.valveSettingPercent;
    }

    private final double calcLoad() {
        return HeatCalc.calcTemperatureTerm(this.supplyTemp, this.returnTemp, this.innerTemp);
    }

    @SuppressLint("NewApi")
    private final double calcCurrentPower(Context ctx) {
        // Uses the same flow formula as recalculate, but always picks the radiator return
        // temperature when active, whatever the design type.
        return isActive() ? this.designType != AlarmType.alaOvdmc ? ClearanceCalculator.calcClearance(this.power, this.supplyTemp, this.radiatorReturnTemp, 0) : ClearanceCalculator.calcClearance(this.power, this.supplyTemp, this.radiatorReturnTemp, PreferencesUtils.getIntPref(ctx, "Auslegung", "Medium", 1)) : this.designType != AlarmType.alaOvdmc ? ClearanceCalculator.calcClearance(this.power, this.supplyTemp, this.returnTemp, 0) : ClearanceCalculator.calcClearance(this.power, this.supplyTemp, this.returnTemp, PreferencesUtils.getIntPref(ctx, "Auslegung", "Medium", 1));
    }

    private final double calcEffective(double d) {
        // Interpolates from the current volumeFlow, the given pressure value and the supply and
        // return temperatures; computeResult and updateResult pass either pressureDifference or
        // calcFactor's value.
        return CurveInterpolator.interpolateValue(this.volumeFlow, d, this.supplyTemp, this.returnTemp);
    }

    private static final double convertPriceA(Context ctx, double d) {
        // Converts with UnitSettings.convertPressure, unlike convertPriceB, which converts a flow.
        return UnitSettings.getInstance().convertPressure(ctx, d);
    }

    private static final double convertPriceB(Context ctx, double d) {
        return UnitSettings.getInstance().convertFlow(ctx, d);
    }

    public static final double calcFromWeather(double d, double d2, int i, ValveTable.ValveEntry entry) {
        // Passes the entry's voltage and secondary value together with the three temperatures,
        // with the trailing flag false.
        return HeatCalc.calcEffectiveValue(entry.getVoltage(), entry.getSecondaryValue(), d, d2, i, false);
    }

    private boolean hasData(Context ctx) {
        // A selected valve is what counts as data here.
        return getSelectedResult(ctx) != null;
    }

    private final double calcWithWeather(ValveTable.ValveEntry entry) {
        return calcFromWeather(this.supplyTemp, this.returnTemp, this.innerTemp, entry);
    }

    /**
     * Keeps the return below the supply: supply 55 with return 60 becomes 50. The radiator return
     * is then copied from it in every case.
     */
    private final void clampLowerTemp() {
        double d = this.returnTemp;
        if (d >= this.supplyTemp) {
            this.returnTemp = this.supplyTemp - 5.0d;
        }
        this.radiatorReturnTemp = this.returnTemp;
    }

    /**
     * 0 when no valve is selected, which makes needsAttention flag any nonzero factor for
     * alaDiffdruck.
     */
    private final double getUpperLimit(Context ctx) {
        ValveSelector.Valve valve = getSelectedResult(ctx);
        if (valve != null) {
            return valve.getMaxSettingDp();
        }
        return 0.0d;
    }

    private final double getLowerLimit(Context ctx) {
        ValveSelector.Valve valve = getSelectedResult(ctx);
        if (valve != null) {
            return valve.getMinSettingDp();
        }
        return 0.0d;
    }

    // Rows hold a design type index and a pressure difference; an exact match wins over alaUnknown.
    private final double lookupLimit(ArgumentsBase args) {
        // Stays 0 when no row matches the design type or alaUnknown.
        double value = 0.0d;
        boolean found = false;
        int i = 0;
        // An alaUnknown row sets value but keeps the scan going; a later alaUnknown row replaces
        // it, and the first exact match ends the loop.
        while (!found) {
            if (i >= this.differentialPressureTable.length) {
                break;
            }
            // Column 0 holds the type index as a double, so it is rounded before the lookup.
            AlarmType type = AlarmType.fromIndex((int) (Math.round(this.differentialPressureTable[i][0])));
            if (type == this.designType || type == AlarmType.alaUnknown) {
                value = this.differentialPressureTable[i][1];
                found = type == this.designType;
            }
            i += 1;
        }
        return value;
    }

    private final double getFactorFor(Context ctx) {
        return calcFactor(getSelectedResult(ctx));
    }

    // Special valves derive the pressure difference from the volume flow.
    private final double calcFactor(ValveSelector.Valve valve) {
        // Flow 0.01–0.1 gives 100 and 0.13–0.17 gives 150. In between, the value rises linearly:
        // 0.115 gives 0.015/30*50*1000+100 = 125, and 0.13 gives exactly 150. A flow outside
        // 0.01–0.17 gives 0.
        if (valve != null && valve.isSpecial()) {
            double d = this.volumeFlow;
            if (d >= 0.01d && d <= 0.1d) {
                return 100.0d;
            }
            if (d > 0.1d && d <= 0.13d) {
                return (d - 0.1d) / 30.0d * 50.0d * 1000.0d + 100.0d;
            }
            if (d > 0.13d && d <= 0.17d) {
                return 150.0d;
            }
            return 0.0d;
        }
        // Ordinary valves, and a null valve, use the stored pressure difference.
        return this.pressureDifference;
    }

    private static final String formatOrDash(double d) {
        return d != 0.0d ? MathUtils.formatDecimal(d, 0) : "-";
    }

    /**
     * "-" when the flag is false or the value is zero; otherwise one decimal, with grouping when
     * shouldAbsolute is set.
     */
    public static final String formatOptional(boolean isGtzero, double gtZero, boolean shouldAbsolute) {
        return (!isGtzero || gtZero == 0.0d) ? "-" : shouldAbsolute ? StringUtils.formatDoubleGrouped(gtZero, 1, false) : MathUtils.formatDecimal(gtZero, 1);
    }

    private final void recomputeAll(Context ctx) {
        // The order matters: updateS needs the selection for the radiator return temperature, and
        // recompute needs that temperature.
        selectRadiator(ctx);
        updateS(ctx, true);
        recompute();
    }

    public final String getFormattedN() {
        return formatWatts(this.normPower);
    }

    public final boolean hasSufficientS() {
        return isMarginSufficient(this.radiatorReturnTemp);
    }

    public final void updateAll(Context ctx) {
        // Clamps without forcing the return temperature down, then refreshes the flow and
        // normPower from the new radiator return temperature.
        updateS(ctx, false);
        updateG(ctx);
        updatePower(ctx);
    }

    public final boolean isMarginSufficient(double d) {
        return hasSufficientMargin(this.supplyTemp, d);
    }

    public final void recompute() {
        this.normPower = calcPower(this.power, this.supplyTemp, this.returnTemp, this.innerTemp);
        // radiatorNormPower becomes 0 whenever radiatorReturnTemp is not positive, because
        // calcPower returns 0 in that case.
        this.radiatorNormPower = calcPower(this.power, this.supplyTemp, this.radiatorReturnTemp, this.innerTemp);
    }

    public final RadiatorType getSchedule() {
        return this.radiatorFamily;
    }

    public final int getUnitIndex() {
        return this.innerTemp;
    }

    public final boolean hasEnoughMargin() {
        return hasMinMargin(this.supplyTemp, this.radiatorReturnTemp);
    }

    public final double getLowerTemp() {
        return this.returnTemp;
    }

    public final double getUpperTemp() {
        return this.supplyTemp;
    }

    public final void onInputChanged(Context ctx) {
        // A selection is invalid when it is inactive, has a supply-to-return gap under 5, or has a
        // radiator return that is not positive. It is then cleared, and everything is recomputed
        // with the return clamped.
        if (!isActive() || !hasEnoughMargin() || !(this.radiatorReturnTemp > 0.0d)) {
            showWarning(ctx, ResIds.radiatorInvalidTitle, ResIds.radiatorInvalidMessage);
            this.radiatorKind = null;
            this.radiatorHeight = null;
            this.radiatorLength = null;
            this.started = false;
            // Cache invalidation comes before updateS, so the heat output is not taken from the
            // cleared selection's cached entry.
            invalidateCache();
            updateS(ctx, true);
            recompute();
            selectRadiator(ctx);
        } else if (!hasSufficientS()) {
            showWarning(ctx, ResIds.hintTitle, ResIds.lowMarginMessage);
        }
    }

    public final void updateS(Context ctx, boolean z) {
        // Clamping first raises the supply to at least 35, so the heat output below uses the
        // raised value.
        clampK(z);
        DoubleBox doubleBox = new DoubleBox(this.radiatorReturnTemp);
        HeatCalc.setHeatOutput(doubleBox, this.power, getOrComputeResult(ctx), this.supplyTemp, this.innerTemp);
        this.radiatorReturnTemp = doubleBox.getValue();
        // An inactive radiator always ends with 0, which makes calcPower and getLoadText report
        // nothing.
        if (!isActive()) {
            this.radiatorReturnTemp = 0.0d;
        }
    }

    public final boolean computeResult(Context ctx, boolean z2) {
        ValveSelector.Valve valve = getSelectedResult(ctx);
        // With no valve selected, a valve is computed from the current pressure and flow and
        // applied; applyResult gets the negated z2.
        if (valve == null) {
            valve = computeFlowLoad(ctx, z2, calcEffective(this.pressureDifference), this.pressureDifference, this.volumeFlow);
            applyResult(ctx, valve, !z2);
        }
        if (valve == null) {
            // With still no valve, every setting output is cleared.
            this.valveSetpoint = "";
            this.settingValue = 0.0d;
            this.valveXp = 0.0d;
            this.valveSettingPercent = 0.0d;
        } else {
            double factor = calcFactor(valve);
            double effective = calcEffective(factor);
            switch (this.designType) {
                case alaVentil:
                case alaNaeherungsverfahren:
                    // For these types, a positive flow outside the valve's limits is rejected.
                    // Flow goes to 0, ordinary valves take the pressure from the table, and the
                    // method returns false — the only false return.
                    if (this.volumeFlow > 0.0d && (factor > 0.0d || valve.isSpecial()) && !isWithinLimits(ctx, valve, effective, factor, this.volumeFlow)) {
                        this.volumeFlow = 0.0d;
                        if (!valve.isSpecial()) {
                            UnitSettings.getInstance().getReport();
                            this.pressureDifference = lookupLimit(null);
                        }
                        this.valveKv = calcEffective(this.pressureDifference);
                        return false;
                    }
                    break;
                default:
                    if (!isWithinLimits(ctx, valve, effective, factor, this.volumeFlow)) {
                        // Other types first try a valve fitting the current valve's load and fall
                        // back to a fresh flow-load search, then apply it with a reset.
                        ValveSelector.Valve computeLoad = computeLoad(ctx, effective, factor, this.volumeFlow, valve);
                        if (computeLoad == null) {
                            computeLoad = computeFlowLoad(ctx, z2, effective, factor, this.volumeFlow);
                        }
                        applyResultWithReset(ctx, computeLoad);
                        break;
                    }
                    break;
            }
            // Boxes start at 0 and 2 and are filled by interpolateCurve as the setting and the xp
            // value.
            NumberBox settingBox = new NumberBox(Integer.valueOf(0));
            NumberBox xpBox = new NumberBox(Integer.valueOf(2));
            CurveInterpolator.interpolateCurve(settingBox, xpBox, this.designType == AlarmType.alaSrv, valve, valve.getDesignPointCount(), effective);
            this.settingValue = settingBox.getDouble();
            // alaVentil and alaNaeherungsverfahren never show a setting below 1.
            if (this.settingValue < 1.0d && (this.designType == AlarmType.alaVentil || this.designType == AlarmType.alaNaeherungsverfahren)) {
                this.settingValue = 1.0d;
            }
            this.valveXp = xpBox.getDouble();
            this.valveSettingPercent = 0.0d;
            switch (this.designType) {
                case alaSrv:
                    if (valve.getDesignPoints().length > 0) {
                        // The setting is given as a percentage of the first design point's
                        // setting: 3.5 against 7 gives 50.
                        this.valveSettingPercent = this.settingValue * 100.0d / valve.getDesignPoints()[0].getSetting();
                    } else {
                        this.valveSettingPercent = 0.0d;
                    }
                    if (this.settingValue != 0.0d) {
                        this.valveSetpoint = "" + MathUtils.formatDecimal(this.settingValue, 2);
                        return true;
                    }
                    break;
                case alaDiffdruck:
                    if (valve.getMaxSettingDp() > 0.0d) {
                        // For alaDiffdruck the setpoint is the valve's range, such as "min - max"
                        // with no decimals, shown only when the maximum is positive.
                        this.valveSetpoint = MathUtils.formatDecimal(valve.getMinSettingDp(), 0) + " - " + MathUtils.formatDecimal(valve.getMaxSettingDp(), 0);
                        return true;
                    }
                    break;
                default:
                    // For class 2 and type 37, the setting is the flow times 100: 0.08 gives 8,
                    // while 0.2 gives 20, which falls outside 1–17 and becomes 0. Xp is then fixed
                    // at 2.
                    if (valve.getValveClass() == 2 && valve.getValveType() == 37) {
                        this.settingValue = this.volumeFlow * 100.0d;
                        if (this.settingValue < 1.0d || this.settingValue > 17.0d) {
                            this.settingValue = 0.0d;
                        }
                        this.valveXp = 2.0d;
                    }
                    double d = this.settingValue;
                    if (d != 0.0d) {
                        this.valveSetpoint = MathUtils.formatDecimal(d, 1);
                        return true;
                    }
                    break;
            }
            // Reached whenever no branch produced a setpoint, so the field never stays stale from
            // a previous valve.
            this.valveSetpoint = "-";
        }
        return true;
    }

    public final String formatI0(Context ctx) {
        if (this.designType == AlarmType.alaSrv) {
            // Only alaSrv has a unit appended.
            return MathUtils.formatDecimal(getCoefficient(), 1) + " " + StringUtils.getStringOrEmptyById(ctx, ResIds.srvUnit);
        }
        return MathUtils.formatDecimal(getCoefficient(), 1);
    }

    public final void updateG(Context ctx) {
        this.volumeFlow = calcCurrentPower(ctx);
    }

    public final String getResultText(Context ctx) {
        // Empty when no setpoint has been computed or no valve is selected.
        if (this.valveSetpoint != null && hasData(ctx)) {
            if (this.designType != AlarmType.alaNaeherungsverfahren && this.designType != AlarmType.alaVentil) {
                return this.valveSetpoint;
            }
            // Mirrors the floor of 1 in computeResult for setpoints stored as text.
            if (StringUtils.parseDouble(this.valveSetpoint) < 1.0d) {
                return "1.0";
            }
            return this.valveSetpoint;
        }
        return "";
    }

    public final InputStream openDataStream(Context ctx) {
        return ValveHelper.openValveImage(ctx, getSelectedResult(ctx));
    }

    public final String formatL() {
        double load = calcLoad();
        // Zero and infinite terms are shown as "-".
        Double d = Double.isInfinite(load) || load == 0.0d ? null : load;
        return d != null ? MathUtils.formatDecimal(d, 2) : "-";
    }

    public final double getRatio() {
        return this.valveXp;
    }

    public final double calcMaxPower(Context ctx) {
        // An inactive radiator always reports 0, converted through the flow unit.
        return convertPriceB(ctx, isActive() ? calcCurrentPower(ctx) : 0.0d);
    }

    public final String formatB() {
        return MathUtils.formatDecimal(this.valveXp, 1);
    }

    public final double calcPriceFor(Context ctx) {
        return convertPriceB(ctx, this.volumeFlow);
    }

    public final double calcEffectiveB(Context ctx) {
        return calcEffective(getFactorFor(ctx));
    }

    public final void refreshPowerFromValve(Context ctx) {
        ValveTable.ValveEntry entry = getOrComputeResult(ctx);
        // Without a valve entry, power keeps its previous value.
        if (entry != null) {
            this.power = calcWithWeather(entry);
        }
    }

    public final boolean isActive() {
        return (this.radiatorKind == null || this.radiatorHeight == null || this.radiatorLength == null) ? false : true;
    }

    public final boolean isCurrentMatch(Context ctx) {
        boolean z = false;
        if (isActive()) {
            ValveTable.ValveEntry entry = getOrComputeResult(ctx);
            // True only when the stored power equals the entry-derived power within 0.01, meaning
            // power came from the radiator and not from the room.
            if (entry != null && Math.abs(this.power - calcWithWeather(entry)) < 0.01d) {
                z = true;
            }
            return z;
        }
        return false;
    }

    public final boolean needsAttention(Context ctx) {
        switch (this.designType) {
            case alaSrv:
                return this.settingValue == 0.0d;
            case alaDiffdruck:
                // Flags a factor outside the valve's min–max range; with no valve, both limits are
                // 0.
                double factor = getFactorFor(ctx);
                return factor < getLowerLimit(ctx) || factor > getUpperLimit(ctx);
            default:
                return false;
        }
    }

    public void showHint(Context ctx) {
        // Hints are only for the case where no valve was found despite a positive factor and flow.
        if (hasData(ctx)) {
            return;
        }
        double factor = getFactorFor(ctx);
        if (!(factor > 0.0d) || !(this.volumeFlow > 0.0d)) {
            return;
        }
        if (this.designType == AlarmType.alaDiffdruck) {
            // For alaDiffdruck, the low-pressure hint appears only below 50; other factors give no
            // hint.
            if (!(factor < 50.0d)) {
                return;
            }
            showWarning(ctx, ResIds.hintTitle, ResIds.lowPressureMessage);
            return;
        }
        showWarning(ctx, ResIds.hintTitle, ResIds.noValveMessage);
    }

    public final boolean isReady() {
        // markOverride sets hasShading, and nothing in this class clears it again.
        return !this.hasShading && this.windowArea <= 0.0d;
    }

    public final void resetValues() {
        this.returnTemp = 0.0d;
        this.normPower = 0.0d;
        this.volumeFlow = 0.0d;
    }

    public final boolean checkPlausibility() {
        double g = getG();
        double h = getH();
        double k = getK();
        double j = getJ();
        // With area g, height j, outer wall h, inner wall k and window i, the check fails when the
        // area is under 1, the height under 2, or a wall below -0.1.
        if (!(g < 1.0d) && !(j < 2.0d) && !(h < -0.1d) && !(k < -0.1d)) {
            // The wall bound is g/1.2*2+1.2: area 12 allows 21.2, so an outer wall of 22 fails, as
            // do outer and inner walls that add up to more than 21.2.
            if (h > 0.0d && g > 0.0d && g / 1.2d * 2.0d + 1.2d < h) {
                return false;
            }
            if (k > 0.0d && g > 0.0d && g / 1.2d * 2.0d + 1.2d < k + h) {
                return false;
            }
            double i = getI();
            // Fails when the window is not at least 0.1 smaller than the wall area h*j: h 4 and j
            // 2.5 give 10, so i 9.95 fails and 9.8 passes.
            return !(h + i > 0.0d) || !(h * j - i < 0.1d);
        }
        return false;
    }

    public final void redraw(Context ctx) {
        runCalculation(ctx, calcEffective(this.pressureDifference), this.pressureDifference, this.volumeFlow);
    }

    public final boolean checkSecondary() {
        double g = getG();
        if (g < 1.0d) {
            return false;
        }
        double h = getH();
        // Looser wall bound than checkPlausibility: area 12 allows 22.4.
        if (h > 0.0d && g > 0.0d && g / 1.2d * 2.0d + 2.4d < h) {
            return false;
        }
        double i = getI();
        // Requires a positive window smaller than three times h by more than 0.1, with 3 taking
        // the place of the room height.
        return i > 0.0d && h + i > 0.0d && h * 3.0d - i < 0.1d;
    }

    public final boolean markStartedOnce() {
        if (this.started) {
            return false;
        }
        this.started = true;
        return true;
    }

    public final void resetState(Context ctx, boolean z) {
        // Must be read before the selection is cleared, since isCurrentMatch is false once the
        // radiator is inactive.
        boolean isMatch = isCurrentMatch(ctx);
        this.radiatorKind = null;
        this.radiatorHeight = null;
        this.radiatorLength = null;
        this.started = false;
        if (isMatch) {
            // Power that came from the radiator is zeroed without rerunning the valve calculation.
            setJAndUpdate(ctx, 0.0d, false);
        }
        invalidateCache();
        if (z) {
            recomputeAll(ctx);
        }
    }

    public final void resetLower() {
        // The radiator return follows only when no radiator is active, so an active selection
        // keeps its own value.
        this.returnTemp = this.supplyTemp - 15.0d;
        if (!isActive()) {
            this.radiatorReturnTemp = this.returnTemp;
        }
    }

    public final boolean setAndRecalc(Context ctx, double d, boolean z) {
        // The value goes through UnitSettings.toPressureDisplay before being stored.
        this.pressureDifference = UnitSettings.getInstance().toPressureDisplay(ctx, d);
        return updateResult(ctx, z, false);
    }

    public final void setSelection(Context ctx, String str, String str2, String str3, double d, double d2, double d3) {
        this.radiatorKind = str;
        this.radiatorHeight = str2;
        this.radiatorLength = str3;
        this.started = false;
        // recomputeAll then recalculates normPower and radiatorNormPower, so d2 and d3 only last
        // until then.
        this.radiatorReturnTemp = d;
        this.normPower = d2;
        this.radiatorNormPower = d3;
        recomputeAll(ctx);
    }

    public final double getPrice(Context ctx) {
        return convertPriceA(ctx, getFactorFor(ctx));
    }

    public final void setPercent(Context ctx, double d) {
        // Stored in outerWallLength, clamped to 0–100.
        this.outerWallLength = MathUtils.clamp(d, 0.0d, 100.0d);
        refreshDisplay(ctx);
    }

    public final String getSecondCode() {
        String str = this.radiatorHeight;
        return str != null ? str : "";
    }

    public final void setLayout(Context ctx, int i) {
        this.buildingAge = i;
        refreshDisplay(ctx);
    }

    public final String getThirdCode() {
        String str = this.radiatorLength;
        return str != null ? str : "";
    }

    public final void setFactorPercent(Context ctx, double d) {
        // Stored in windowArea, clamped to 0–100.
        this.windowArea = MathUtils.clamp(d, 0.0d, 100.0d);
        refreshDisplay(ctx);
    }

    public final String getDescription() {
        if (!isActive()) {
            return "-";
        }
        if (this.radiatorFamily == RadiatorType.rtScheduleSolid) {
            // Solid radiators drop "KP" from the kind: "KP22", "600" and "1000" give
            // "22-600-1000".
            return StringUtils.replaceLiteralNullSafe(this.radiatorKind, "KP", "") + "-" + this.radiatorHeight + "-" + this.radiatorLength;
        }
        return this.radiatorKind + "-" + this.radiatorHeight + "-" + this.radiatorLength;
    }

    public final void markOverride() {
        this.hasShading = true;
    }

    public final String getFormattedO() {
        return formatOrDash(this.radiatorNormPower);
    }

    public final void setLimitK(Context ctx, double d) {
        // Stored in innerWallLength, clamped to 0–1000.
        this.innerWallLength = MathUtils.clamp(d, 0.0d, 1000.0d);
        refreshDisplay(ctx);
    }

    public final void setLevel(Context ctx, int i) {
        this.heatedAbove = UpperRoomType.fromIndex(i);
        refreshDisplay(ctx);
    }

    public final double getO() {
        return this.radiatorNormPower;
    }

    public final void setLimitG(Context ctx, double d) {
        // Stored in roomArea, clamped to 0–1000.
        this.roomArea = MathUtils.clamp(d, 0.0d, 1000.0d);
        refreshDisplay(ctx);
    }

    public final double getActiveS() {
        return isActive() ? this.radiatorReturnTemp : this.returnTemp;
    }

    public final void setLimitJ(Context ctx, double d) {
        // Stored in roomHeight, clamped to 0–1000.
        this.roomHeight = MathUtils.clamp(d, 0.0d, 1000.0d);
        refreshDisplay(ctx);
    }

    public final String getLoadText() {
        return formatOptional(isActive(), this.radiatorReturnTemp, false);
    }

    public final void setModeM(Context ctx, int index) {
        this.heatedBelow = LowerRoomType.fromIndex(index);
        refreshDisplay(ctx);
    }

    public final void setSystem(Context ctx, GlazingType glazingType) {
        this.glazing = glazingType;
        refreshDisplay(ctx);
    }

    public final String getFirstCode() {
        String str = this.radiatorKind;
        return str != null ? str : "";
    }

    public final void setJ(double d) {
        // Stores power with no recalculation; setJAndUpdate also recalculates.
        this.power = d;
    }

    public final double getH() {
        return this.outerWallLength;
    }

    public final void setJAndUpdate(Context ctx, double d, boolean z) {
        this.power = d;
        recalculate(ctx, z, false);
    }

    public final int getE() {
        return this.buildingAge;
    }

    public final void setF(Context ctx, double d) {
        this.normOutdoorTemp = d;
        refreshDisplay(ctx);
    }

    public final double getI() {
        return this.windowArea;
    }

    public final void setV(String str) {
        this.radiatorTypeName = str;
    }

    public final double getK() {
        return this.innerWallLength;
    }

    public final void setSchedule(RadiatorType radiatorType) {
        this.radiatorFamily = radiatorType;
    }

    public final UpperRoomType getL() {
        return this.heatedAbove;
    }

    public final void clampK(boolean z) {
        // Supply never drops below 35: a supply of 30 becomes 35, and with z a return of 40 then
        // becomes 20.
        this.supplyTemp = Math.max(35.0d, this.supplyTemp);
        if (z) {
            // With z, a return within 0.1 of the supply or above it is reset to 15 below the
            // supply.
            if (this.returnTemp >= this.supplyTemp - 0.1d) {
                this.returnTemp = this.supplyTemp - 15.0d;
            }
        } else if (!isActive() && this.returnTemp > this.supplyTemp) {
            this.returnTemp = this.supplyTemp - 15.0d;
        }
    }

    public final double getG() {
        return this.roomArea;
    }

    public final void setM(Context ctx, int i) {
        this.innerTemp = i;
        // Only alaVentil and alaNaeherungsverfahren recompute the loss right away when the inner
        // temperature changes.
        switch (this.designType) {
            case alaVentil:
            case alaNaeherungsverfahren:
                refreshDisplay(ctx);
                return;
            default:
                return;
        }
    }

    public final double getJ() {
        return this.roomHeight;
    }

    public final void setL(double d) {
        this.returnTemp = d;
    }

    public final LowerRoomType getLayoutType() {
        return this.heatedBelow;
    }

    public final void setLAndUpdate(Context ctx, double d, boolean z, boolean z2, boolean z3) {
        this.returnTemp = d;
        // Without z2, or with z, the return is kept below the supply and copied to the radiator.
        // Otherwise the radiator return takes the raw value.
        if (!z2 || z) {
            clampLowerTemp();
        } else {
            this.radiatorReturnTemp = d;
        }
        recalculate(ctx, z3, false);
    }

    public final GlazingType getSystem() {
        return this.glazing;
    }

    public final void setK(double d) {
        this.supplyTemp = d;
    }

    public final double getCombinedValue() {
        // Power per area: 1200 W over 20 gives 60.
        return MathUtils.safeDivide(getCurrentJ(), getG());
    }

    public final void setKAndUpdate(Context ctx, double d, boolean z, boolean z2, boolean z3) {
        // The same flag rule as setLAndUpdate. Here the clamped branch also resets the return to
        // 15 below the raised supply.
        if (!z2 || z) {
            this.supplyTemp = d;
            this.supplyTemp = Math.max(35.0d, this.supplyTemp);
            this.returnTemp = this.supplyTemp - 15.0d;
        } else {
            this.supplyTemp = d;
            this.radiatorReturnTemp = this.returnTemp;
        }
        recalculate(ctx, z3, false);
        // recalculate may have changed radiatorReturnTemp, so an inactive radiator is made to
        // follow the system return again.
        if (!isActive()) {
            this.radiatorReturnTemp = this.returnTemp;
        }
        if (z) {
            recomputeAll(ctx);
        }
    }

    public final double getCurrentJ() {
        return this.power;
    }

    public final boolean setGAndUpdate(Context ctx, double d, boolean z) {
        // The value goes through UnitSettings.toFlowDisplay before being stored.
        this.volumeFlow = UnitSettings.getInstance().toFlowDisplay(ctx, d);
        return updateResult(ctx, z, false);
    }

    public final double getF() {
        return this.normOutdoorTemp;
    }
}
