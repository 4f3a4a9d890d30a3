/*
 * Holds one quantity tied to a fixed SiUnit and sends each conversion or formatting request to the
 * matching constant in Units by switching on that unit. setFromUnit stores a converted double that
 * getValue and getWindClass read, while toUnit converts in the other direction (convertBack) and
 * returns the result without touching any field. formatWind and formatInt write windText and
 * numberText for their getters, and they set null when the unit is outside their family. Equality
 * and hashing depend only on the unit, so the stored number and texts never affect them.
 * formatWind's precision depends on the value last stored by setFromUnit, so the order of those
 * calls matters.
 */
package app.units2;

import android.content.Context;

import app.articles.Units;
import app.units3.SiUnit;
import app.util.StringUtils;

/**
 * A mutable holder whose final unit decides, in every switch below, which Units constant is used.
 * Instances are not immutable, because setFromUnit, formatWind and formatInt overwrite fields in
 * place.
 */
public final class UnitValue {
    /**
     * Fixed at construction and the only key for equals and hashCode. Since SiUnit is switched on
     * with bare constant labels, it is an enum, and switching on a null enum throws
     * NullPointerException in every switch-based method here.
     */
    private final SiUnit unit;

    /**
     * Written only by setFromUnit, and the default branch there resets it to 0. getWindClass reads
     * it, so formatWind's rounding follows the last setFromUnit call rather than the text being
     * formatted.
     */
    private double value = 0;
    /**
     * Starts empty. formatInt replaces it with radix text, or with null when the unit is not one
     * of the four number-system units.
     */
    private String numberText = "";
    /**
     * Starts empty. formatWind replaces it, and the value can be null after a call with a non-wind
     * unit, so callers of getWindText must allow for null.
     */
    private String windText = "";

    /**
     * No null check is made. A null unit still gives a working hashCode (0), but formatWind,
     * getWindLabel, formatInt, parseNumber, toUnit and setFromUnit would then throw
     * NullPointerException at their switch.
     */
    public UnitValue(SiUnit unit) {
        this.unit = unit;
    }

    /**
     * Returns 0 until setFromUnit has been called, and also after setFromUnit ran with a unit it
     * does not handle.
     */
    public double getValue() {
        return value;
    }

    /**
     * May return null once formatInt has run with a non-number-system unit.
     */
    public String getNumberText() {
        return numberText;
    }

    /**
     * May return null once formatWind has run with a unit outside the six wind-speed cases.
     */
    public String getWindText() {
        return windText;
    }


    public SiUnit getUnit() {
        return unit;
    }

    /**
     * Equality ignores value, numberText and windText. For example, two instances with siLaengeM
     * holding 3.0 and 7.0 are equal, so a HashSet keeps only one instance per unit.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof UnitValue))
            return false;
        UnitValue u = (UnitValue) o;
        // Reference comparison is sufficient because enum constants are singletons.
        return u.getUnit() == getUnit();
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the unit alone. A null unit hashes to 0, and since null ==
        // null holds in equals, two null-unit instances are equal and share that hash.
        return unit == null ? 0 : unit.hashCode();
    }

    // Precision passed to formatDouble, chosen by the magnitude of the current value.
    public final int getWindClass() {
        // Thresholds are strict. A value of 0.5 gives 3, exactly 1 gives 2, exactly 1000 gives 2,
        // and 1500 gives 0. Negative values are all below 1, so they always get 3.
        return value < 1 ? 3 :
                value > 1000 ? 0 : 2;
    }

    /**
     * Converts the wind text s into windText for this unit. The four numeric units are re-rendered
     * at a precision chosen from the stored value, while the two text-style units keep the
     * converter's output as is.
     */
    public final void formatWind(Context ctx, String s) {
        // Only the six wind-speed units have cases. Every other unit reaches default and clears
        // windText to null instead of leaving the previous text in place.
        switch (unit) {
            case siWsM_s:
                // The string from convertText is parsed to a double and rendered again with
                // formatDouble, so the decimals shown follow getWindClass. For example, with a
                // stored value of 1500 the precision is 0, and with 0.5 it is 3.
                windText = StringUtils.formatDouble(StringUtils.parseDouble(Units.WindSpeedUnit.wsM_s.convertText(ctx, s)), getWindClass());
                break;
            case siWsKm_h:
                // Same parse-and-reformat path as the m/s case, using the km/h constant.
                windText = StringUtils.formatDouble(StringUtils.parseDouble(Units.WindSpeedUnit.wsKm_h.convertText(ctx, s)), getWindClass());
                break;
            case siWsMp_h:
                // Same parse-and-reformat path, using the mp/h constant.
                windText = StringUtils.formatDouble(StringUtils.parseDouble(Units.WindSpeedUnit.wsMp_h.convertText(ctx, s)), getWindClass());
                break;
            case siWsKnoten:
                // Same parse-and-reformat path, using the Knoten constant.
                windText = StringUtils.formatDouble(StringUtils.parseDouble(Units.WindSpeedUnit.wsKnoten.convertText(ctx, s)), getWindClass());
                break;
            case siWsBeaufort:
                // Beaufort output is stored verbatim with no parse or reformat step, so
                // getWindClass has no effect on it.
                windText = Units.WindSpeedUnit.wsBeaufort.convertText(ctx, s);
                break;
            case siWsBezeichnung:
                // Bezeichnung output is also stored verbatim, so this branch does not depend on
                // the text being numeric.
                windText = Units.WindSpeedUnit.wsBezeichnung.convertText(ctx, s);
                break;
            default:
                // null rather than an empty string, so a non-wind unit is distinguishable from an
                // empty conversion result.
                windText = null;
                break;
        }
    }

    /**
     * Reverse of formatWind, mapping s back through convertTextBack for the same six wind
     * constants. It returns the result directly, stores nothing, and applies no precision
     * formatting.
     */
    public final String getWindLabel(Context ctx, String s) {
        switch (unit) {
            case siWsM_s:
                // Unlike formatWind, numeric wind units get no parseDouble/formatDouble step here,
                // so the converter's text is returned unchanged.
                return Units.WindSpeedUnit.wsM_s.convertTextBack(ctx, s);
            case siWsKm_h:
                return Units.WindSpeedUnit.wsKm_h.convertTextBack(ctx, s);
            case siWsMp_h:
                return Units.WindSpeedUnit.wsMp_h.convertTextBack(ctx, s);
            case siWsKnoten:
                return Units.WindSpeedUnit.wsKnoten.convertTextBack(ctx, s);
            case siWsBeaufort:
                return Units.WindSpeedUnit.wsBeaufort.convertTextBack(ctx, s);
            case siWsBezeichnung:
                return Units.WindSpeedUnit.wsBezeichnung.convertTextBack(ctx, s);
        }
        // Reached by every unit without a case above. Callers receive null, not an exception.
        return null;
    }

    /**
     * Renders an int in the radix of this unit and stores it in numberText. It is the formatting
     * half of the pair whose parsing half is parseNumber.
     */
    public final void formatInt(int number) {
        switch (unit) {
            case siZsDezimal:
                // Each number-system unit maps to its own NumberSystem constant. Adding a radix
                // needs a case here and a matching one in parseNumber, or that unit formats to
                // null and parses to 0.
                numberText = Units.NumberSystem.zsDez.format(number);
                break;
            case siZsBinaer:
                numberText = Units.NumberSystem.zsBin.format(number);
                break;
            case siZsHex:
                numberText = Units.NumberSystem.zsHex.format(number);
                break;
            case siZsOktal:
                numberText = Units.NumberSystem.zsOktal.format(number);
                break;
            default:
                // Non-radix units clear numberText to null, discarding any earlier text.
                numberText = null;
                break;
        }
    }

    /**
     * Parses s with the NumberSystem constant that matches this unit. No fields are read or
     * written, so it can be called before or after formatInt.
     */
    public final int parseNumber(String s) {
        switch (unit) {
            case siZsDezimal:
                // Whatever NumberSystem.parse does on malformed text passes straight through,
                // because nothing here catches it.
                return Units.NumberSystem.zsDez.parse(s);
            case siZsBinaer:
                return Units.NumberSystem.zsBin.parse(s);
            case siZsHex:
                return Units.NumberSystem.zsHex.parse(s);
            case siZsOktal:
                return Units.NumberSystem.zsOktal.parse(s);
        }
        // Returned for every unit without a case. A parsed zero and an unsupported unit both give
        // 0, so callers cannot tell them apart from the result alone.
        return 0;
    }

    /**
     * The parameter value shadows the field, so this method never reads or changes the stored
     * value. It returns convertBack of its argument, the opposite direction to setFromUnit's
     * convert.
     */
    public final double toUnit(double value) {
        // The case list mirrors setFromUnit one for one. A unit added to only one of the two
        // switches makes a round trip through them yield 0.
        switch (unit) {
            // Pressure units. Each case calls convertBack on its own PressureUnit constant.
            case siPressureMbar:
                return Units.PressureUnit.daMbar.convertBack(value);
            case siPressurePascal:
                return Units.PressureUnit.daPascal.convertBack(value);
            case siPressureKpa:
                return Units.PressureUnit.daKPa.convertBack(value);
            case siPressureMmmws:
                return Units.PressureUnit.daMmWs.convertBack(value);
            case siPressureMws:
                return Units.PressureUnit.daMWs.convertBack(value);
            case siPressureNm2:
                return Units.PressureUnit.daN_per_m2.convertBack(value);
            case siPressureBar:
                return Units.PressureUnit.daBar.convertBack(value);
            case siPressureKpcm2:
                return Units.PressureUnit.daKp_per_cm2.convertBack(value);
            case siPressureAt:
                return Units.PressureUnit.daAt.convertBack(value);
            case siPressureAtm:
                return Units.PressureUnit.daAtm.convertBack(value);
            case siPressureTorr:
                return Units.PressureUnit.daTorr.convertBack(value);
            case siPressureLbin2:
                return Units.PressureUnit.daLb_per_in2.convertBack(value);
            case siPressurePsi:
                return Units.PressureUnit.daPsi.convertBack(value);
            // Energy units. Each case delegates to an EnergyUnit constant in the same way as the
            // pressure cases.
            case siEnergieJoule:
                return Units.EnergyUnit.enJoule.convertBack(value);
            case siEnergieMJ:
                return Units.EnergyUnit.enMj.convertBack(value);
            case siEnergieNm:
                return Units.EnergyUnit.enNm.convertBack(value);
            case siEnergieKpm:
                return Units.EnergyUnit.enKpm.convertBack(value);
            case siEnergieWs:
                return Units.EnergyUnit.enWs.convertBack(value);
            case siEnergieKWh:
                return Units.EnergyUnit.enKWh.convertBack(value);
            case siEnergieCal:
                return Units.EnergyUnit.enCal.convertBack(value);
            case siEnergieKcal:
                return Units.EnergyUnit.enKcal.convertBack(value);
            case siEnergieMcal:
                return Units.EnergyUnit.enMcal.convertBack(value);
            case siEnergieBTU:
                return Units.EnergyUnit.enBtu.convertBack(value);
            case siEnergieTherms:
                return Units.EnergyUnit.enTherms.convertBack(value);
            case siEnergieFtLb:
                return Units.EnergyUnit.enFt_lb.convertBack(value);
            case siEnergieHPh:
                return Units.EnergyUnit.enHph.convertBack(value);
            // Area units, served by AreaUnit constants.
            case siFlaecheCm_2:
                return Units.AreaUnit.flCm2.convertBack(value);
            case siFlaecheM_2:
                return Units.AreaUnit.flm2.convertBack(value);
            case siFlaecheKm_2:
                return Units.AreaUnit.flKm2.convertBack(value);
            case siFlaecheHa:
                return Units.AreaUnit.flha.convertBack(value);
            case siFlaecheA:
                return Units.AreaUnit.fla.convertBack(value);
            case siFlaecheSquareInch:
                return Units.AreaUnit.flSquareInch.convertBack(value);
            case siFlaecheSquareFoot:
                return Units.AreaUnit.flSquareFoot.convertBack(value);
            case siFlaecheSquareYard:
                return Units.AreaUnit.flSquareYard.convertBack(value);
            case siFlaecheSquareRod:
                return Units.AreaUnit.flSquareRod.convertBack(value);
            case siFlaecheSqMileStat:
                return Units.AreaUnit.flSqMileStat.convertBack(value);
            case siFlaecheAcre:
                return Units.AreaUnit.flAcre.convertBack(value);
            // Speed units. These are separate from the wind-speed units above, which are handled
            // only by formatWind and getWindLabel and fall through to return 0 here.
            case siGeschwindigkeitM_s:
                return Units.SpeedUnit.geswM_s.convertBack(value);
            case siGeschwindigkeitM_min:
                return Units.SpeedUnit.geswm_min.convertBack(value);
            case siGeschwindigkeitKm_h:
                return Units.SpeedUnit.geswkm_h.convertBack(value);
            case siGeschwindigkeitFt_s:
                return Units.SpeedUnit.geswft_s.convertBack(value);
            case siGeschwindigkeitFt_min:
                return Units.SpeedUnit.geswft_min.convertBack(value);
            case siGeschwindigkeitMile_h:
                return Units.SpeedUnit.geswmile_h.convertBack(value);
            case siGeschwindigkeitKn:
                return Units.SpeedUnit.geswkn.convertBack(value);
            // Force units, served by ForceUnit constants.
            case siKraftN:
                return Units.ForceUnit.kraftN.convertBack(value);
            case siKraftKn:
                return Units.ForceUnit.kraftKn.convertBack(value);
            case siKraftKp:
                return Units.ForceUnit.kraftKp.convertBack(value);
            case siKraftkgm_s_2:
                return Units.ForceUnit.kraftkgm_s_2.convertBack(value);
            case siKraftGrainWeight:
                return Units.ForceUnit.kraftGrainWeight.convertBack(value);
            case siKraftLbf:
                return Units.ForceUnit.kraftLbf.convertBack(value);
            case siKraftPdl:
                return Units.ForceUnit.kraftpdl.convertBack(value);
            case siKraftTonWtLong:
                return Units.ForceUnit.kraftTonWtLong.convertBack(value);
            case siKraftTonWtShort:
                return Units.ForceUnit.kraftTonWtShort.convertBack(value);
            // Length units, served by LengthUnit constants.
            case siLaengeMm:
                return Units.LengthUnit.lMm.convertBack(value);
            case siLaengeCm:
                return Units.LengthUnit.lCm.convertBack(value);
            case siLaengeM:
                return Units.LengthUnit.lm.convertBack(value);
            case siLaengeKm:
                return Units.LengthUnit.lKm.convertBack(value);
            case siLaengeInch:
                return Units.LengthUnit.lInch.convertBack(value);
            case siLaengeFoot:
                return Units.LengthUnit.lFoot.convertBack(value);
            case siLaengeYard:
                return Units.LengthUnit.lYard.convertBack(value);
            case siLaengeRod:
                return Units.LengthUnit.lRod.convertBack(value);
            case siLaengeMileStatute:
                return Units.LengthUnit.lMileStatute.convertBack(value);
            case siLaengeMileNautical:
                return Units.LengthUnit.lMileNautical.convertBack(value);
            case siLaengeSeemeile:
                return Units.LengthUnit.lSeemeile.convertBack(value);
            case siLaengeGeogr_Meile:
                return Units.LengthUnit.lGeogrMeile.convertBack(value);
            // Power units. siLeistungNm_2 is served by leiNm_s and siLeistungBtu_h by leiBtu, so
            // SiUnit names and Units constants do not always match one for one.
            case siLeistungWatt:
                return Units.PowerUnit.leiWatt.convertBack(value);
            case siLeistungKw:
                return Units.PowerUnit.leiKw.convertBack(value);
            case siLeistungNm_2:
                return Units.PowerUnit.leiNm_s.convertBack(value);
            case siLeistungKpm_s:
                return Units.PowerUnit.leiKpm_s.convertBack(value);
            case siLeistungJ_s:
                return Units.PowerUnit.leiJ_s.convertBack(value);
            case siLeistungMJ_h:
                return Units.PowerUnit.leiMJ_h.convertBack(value);
            case siLeistungKcal_s:
                return Units.PowerUnit.leiKcal_s.convertBack(value);
            case siLeistungKcal_h:
                return Units.PowerUnit.leiKcal_h.convertBack(value);
            case siLeistungMcal_h:
                return Units.PowerUnit.leiMcal_h.convertBack(value);
            case siLeistungGcal_h:
                return Units.PowerUnit.leiGcal_h.convertBack(value);
            case siLeistungBtu_h:
                return Units.PowerUnit.leiBtu.convertBack(value);
            case siLeistungHp:
                return Units.PowerUnit.leiHp.convertBack(value);
            case siLeistungPs:
                return Units.PowerUnit.leiPs.convertBack(value);
            // Mass units, served by MassUnit constants.
            case siMasseG:
                return Units.MassUnit.mG.convertBack(value);
            case siMasseKg:
                return Units.MassUnit.mKg.convertBack(value);
            case siMasseT:
                return Units.MassUnit.mT.convertBack(value);
            case siMasseKp_s_2_m:
                return Units.MassUnit.mKp_s_2_m.convertBack(value);
            case siMasseGrain:
                return Units.MassUnit.mGrain.convertBack(value);
            case siMasseOz:
                return Units.MassUnit.mOz.convertBack(value);
            case siMasseLb:
                return Units.MassUnit.mLb.convertBack(value);
            case siMasseQuarter:
                return Units.MassUnit.mQuarter.convertBack(value);
            case siMasseSlug:
                return Units.MassUnit.mSlug.convertBack(value);
            case siMasseLongTon:
                return Units.MassUnit.mlong_ton.convertBack(value);
            case siMasseShortTon:
                return Units.MassUnit.mShort_ton.convertBack(value);
            // Temperature units. This code makes no assumption that the conversion is a plain
            // scale factor, and it simply forwards to the constant's own convertBack.
            case siTempC:
                return Units.TemperatureUnit.tempCelsius.convertBack(value);
            case siTempK:
                return Units.TemperatureUnit.tempKelvin.convertBack(value);
            case siTempF:
                return Units.TemperatureUnit.tempFahrenheit.convertBack(value);
            // Volume units, served by VolumeUnit constants.
            case siVolumenCm_3:
                return Units.VolumeUnit.vCm_3.convertBack(value);
            case siVolumenLiter:
                return Units.VolumeUnit.vLiter.convertBack(value);
            case siVolumenM_3:
                return Units.VolumeUnit.vM_3.convertBack(value);
            case siVolumenHl:
                return Units.VolumeUnit.vHl.convertBack(value);
            case siVolumenCu_in:
                return Units.VolumeUnit.vCu_in.convertBack(value);
            case siVolumenCu_ft:
                return Units.VolumeUnit.vCu_ft.convertBack(value);
            case siVolumenCu_yard:
                return Units.VolumeUnit.vCu_yard.convertBack(value);
            case siVolumenRegisterTon:
                return Units.VolumeUnit.vRegister_ton.convertBack(value);
            case siVolumenPetrollbarrel:
                return Units.VolumeUnit.vPetrolbarrel.convertBack(value);
            case siVolumenPint:
                return Units.VolumeUnit.vPint.convertBack(value);
            case siVolumenQuartBrit:
                return Units.VolumeUnit.vQuart_brit.convertBack(value);
            case siVolumenGallonBrit:
                return Units.VolumeUnit.vGallon_brit.convertBack(value);
            case siVolumenBushelBrit:
                return Units.VolumeUnit.vBushel_brit.convertBack(value);
            case siVolumenBarrelBrit:
                return Units.VolumeUnit.vBarrel_brit.convertBack(value);
            case siVolumenQuarterBrit:
                return Units.VolumeUnit.vQuarter_brit.convertBack(value);
            case siVolumenGallonAm:
                return Units.VolumeUnit.vGallon_am.convertBack(value);
            // Volume-flow units call a static two-argument convertBack on VolumeFlowUnit with the
            // constant as the second argument, unlike the other families, which call an instance
            // method.
            case siVsLiter_s:
                return Units.VolumeFlowUnit.convertBack(value, Units.VolumeFlowUnit.vsLiter_per_s);
            case siVsLiter_min:
                return Units.VolumeFlowUnit.convertBack(value, Units.VolumeFlowUnit.vsLiter_per_min);
            case siVsLiter_h:
                return Units.VolumeFlowUnit.convertBack(value, Units.VolumeFlowUnit.vsLiter_per_h);
            case siVsM_3_h:
                return Units.VolumeFlowUnit.convertBack(value, Units.VolumeFlowUnit.vsM3_per_h);
            case siVsKg_h:
                return Units.VolumeFlowUnit.convertBack(value, Units.VolumeFlowUnit.vsKg_per_h);
            case siVsCuFt_Min:
                return Units.VolumeFlowUnit.convertBack(value, Units.VolumeFlowUnit.vsCuFt_per_min);
            case siVsLb_min:
                return Units.VolumeFlowUnit.convertBack(value, Units.VolumeFlowUnit.vsLb_per_min);
            case siVsGal_MinBrit:
                return Units.VolumeFlowUnit.convertBack(value, Units.VolumeFlowUnit.vsGal_per_minBrit);
            case siVsGal_MinAm:
                return Units.VolumeFlowUnit.convertBack(value, Units.VolumeFlowUnit.vsGal_per_minAm);
            // Time units. The day constant is spelled ZeitD with a capital, unlike its neighbours.
            case siZeitS:
                return Units.TimeUnit2.zeitSec.convertBack(value);
            case siZeitMin:
                return Units.TimeUnit2.zeitMin.convertBack(value);
            case siZeitH:
                return Units.TimeUnit2.zeitH.convertBack(value);
            case siZeitD:
                return Units.TimeUnit2.ZeitD.convertBack(value);
            case siZeitA:
                return Units.TimeUnit2.zeitA.convertBack(value);
        }
        // Reached by wind-speed, number-system and any other unlisted units. Callers get 0 with no
        // sign that the unit was unsupported.
        return 0;
    }

    /**
     * Converts b with the convert method of this unit's constant and stores the result in value,
     * which getValue and getWindClass then read. The case list must match toUnit so the two
     * directions cover the same units.
     */
    public final void setFromUnit(double b) {
        switch (unit) {
            // Pressure family. Each case writes value and breaks, so exactly one conversion
            // happens per call.
            case siPressureMbar:
                value = Units.PressureUnit.daMbar.convert(b);
                break;
            case siPressurePascal:
                value = Units.PressureUnit.daPascal.convert(b);
                break;
            case siPressureKpa:
                value = Units.PressureUnit.daKPa.convert(b);
                break;
            case siPressureMmmws:
                value = Units.PressureUnit.daMmWs.convert(b);
                break;
            case siPressureMws:
                value = Units.PressureUnit.daMWs.convert(b);
                break;
            case siPressureNm2:
                value = Units.PressureUnit.daN_per_m2.convert(b);
                break;
            case siPressureBar:
                value = Units.PressureUnit.daBar.convert(b);
                break;
            case siPressureKpcm2:
                value = Units.PressureUnit.daKp_per_cm2.convert(b);
                break;
            case siPressureAt:
                value = Units.PressureUnit.daAt.convert(b);
                break;
            case siPressureAtm:
                value = Units.PressureUnit.daAtm.convert(b);
                break;
            case siPressureTorr:
                value = Units.PressureUnit.daTorr.convert(b);
                break;
            case siPressureLbin2:
                value = Units.PressureUnit.daLb_per_in2.convert(b);
                break;
            case siPressurePsi:
                value = Units.PressureUnit.daPsi.convert(b);
                break;
            // Energy family, using the same pattern of one convert call per case.
            case siEnergieJoule:
                value = Units.EnergyUnit.enJoule.convert(b);
                break;
            case siEnergieMJ:
                value = Units.EnergyUnit.enMj.convert(b);
                break;
            case siEnergieNm:
                value = Units.EnergyUnit.enNm.convert(b);
                break;
            case siEnergieKpm:
                value = Units.EnergyUnit.enKpm.convert(b);
                break;
            case siEnergieWs:
                value = Units.EnergyUnit.enWs.convert(b);
                break;
            case siEnergieKWh:
                value = Units.EnergyUnit.enKWh.convert(b);
                break;
            case siEnergieCal:
                value = Units.EnergyUnit.enCal.convert(b);
                break;
            case siEnergieKcal:
                value = Units.EnergyUnit.enKcal.convert(b);
                break;
            case siEnergieMcal:
                value = Units.EnergyUnit.enMcal.convert(b);
                break;
            case siEnergieBTU:
                value = Units.EnergyUnit.enBtu.convert(b);
                break;
            case siEnergieTherms:
                value = Units.EnergyUnit.enTherms.convert(b);
                break;
            case siEnergieFtLb:
                value = Units.EnergyUnit.enFt_lb.convert(b);
                break;
            case siEnergieHPh:
                value = Units.EnergyUnit.enHph.convert(b);
                break;
            // Area family.
            case siFlaecheCm_2:
                value = Units.AreaUnit.flCm2.convert(b);
                break;
            case siFlaecheM_2:
                value = Units.AreaUnit.flm2.convert(b);
                break;
            case siFlaecheKm_2:
                value = Units.AreaUnit.flKm2.convert(b);
                break;
            case siFlaecheHa:
                value = Units.AreaUnit.flha.convert(b);
                break;
            case siFlaecheA:
                value = Units.AreaUnit.fla.convert(b);
                break;
            case siFlaecheSquareInch:
                value = Units.AreaUnit.flSquareInch.convert(b);
                break;
            case siFlaecheSquareFoot:
                value = Units.AreaUnit.flSquareFoot.convert(b);
                break;
            case siFlaecheSquareYard:
                value = Units.AreaUnit.flSquareYard.convert(b);
                break;
            case siFlaecheSquareRod:
                value = Units.AreaUnit.flSquareRod.convert(b);
                break;
            case siFlaecheSqMileStat:
                value = Units.AreaUnit.flSqMileStat.convert(b);
                break;
            case siFlaecheAcre:
                value = Units.AreaUnit.flAcre.convert(b);
                break;

            // Speed family. Wind-speed units are not listed here, so for them this method goes to
            // default and stores 0.
            case siGeschwindigkeitM_s:
                value = Units.SpeedUnit.geswM_s.convert(b);
                break;
            case siGeschwindigkeitM_min:
                value = Units.SpeedUnit.geswm_min.convert(b);
                break;
            case siGeschwindigkeitKm_h:
                value = Units.SpeedUnit.geswkm_h.convert(b);
                break;
            case siGeschwindigkeitFt_s:
                value = Units.SpeedUnit.geswft_s.convert(b);
                break;
            case siGeschwindigkeitFt_min:
                value = Units.SpeedUnit.geswft_min.convert(b);
                break;
            case siGeschwindigkeitMile_h:
                value = Units.SpeedUnit.geswmile_h.convert(b);
                break;
            case siGeschwindigkeitKn:
                value = Units.SpeedUnit.geswkn.convert(b);
                break;
            // Force family.
            case siKraftN:
                value = Units.ForceUnit.kraftN.convert(b);
                break;
            case siKraftKn:
                value = Units.ForceUnit.kraftKn.convert(b);
                break;
            case siKraftKp:
                value = Units.ForceUnit.kraftKp.convert(b);
                break;
            case siKraftkgm_s_2:
                value = Units.ForceUnit.kraftkgm_s_2.convert(b);
                break;
            case siKraftGrainWeight:
                value = Units.ForceUnit.kraftGrainWeight.convert(b);
                break;
            case siKraftLbf:
                value = Units.ForceUnit.kraftLbf.convert(b);
                break;
            case siKraftPdl:
                value = Units.ForceUnit.kraftpdl.convert(b);
                break;
            case siKraftTonWtLong:
                value = Units.ForceUnit.kraftTonWtLong.convert(b);
                break;
            case siKraftTonWtShort:
                value = Units.ForceUnit.kraftTonWtShort.convert(b);
                break;
            // Length family.
            case siLaengeMm:
                value = Units.LengthUnit.lMm.convert(b);
                break;
            case siLaengeCm:
                value = Units.LengthUnit.lCm.convert(b);
                break;
            case siLaengeM:
                value = Units.LengthUnit.lm.convert(b);
                break;
            case siLaengeKm:
                value = Units.LengthUnit.lKm.convert(b);
                break;
            case siLaengeInch:
                value = Units.LengthUnit.lInch.convert(b);
                break;
            case siLaengeFoot:
                value = Units.LengthUnit.lFoot.convert(b);
                break;
            case siLaengeYard:
                value = Units.LengthUnit.lYard.convert(b);
                break;
            case siLaengeRod:
                value = Units.LengthUnit.lRod.convert(b);
                break;
            case siLaengeMileStatute:
                value = Units.LengthUnit.lMileStatute.convert(b);
                break;
            case siLaengeMileNautical:
                value = Units.LengthUnit.lMileNautical.convert(b);
                break;
            case siLaengeSeemeile:
                value = Units.LengthUnit.lSeemeile.convert(b);
                break;
            case siLaengeGeogr_Meile:
                value = Units.LengthUnit.lGeogrMeile.convert(b);
                break;
            // Power family. It uses the same leiNm_s and leiBtu mappings as toUnit, so the two
            // directions stay paired.
            case siLeistungWatt:
                value = Units.PowerUnit.leiWatt.convert(b);
                break;
            case siLeistungKw:
                value = Units.PowerUnit.leiKw.convert(b);
                break;
            case siLeistungNm_2:
                value = Units.PowerUnit.leiNm_s.convert(b);
                break;
            case siLeistungKpm_s:
                value = Units.PowerUnit.leiKpm_s.convert(b);
                break;
            case siLeistungJ_s:
                value = Units.PowerUnit.leiJ_s.convert(b);
                break;
            case siLeistungMJ_h:
                value = Units.PowerUnit.leiMJ_h.convert(b);
                break;
            case siLeistungKcal_s:
                value = Units.PowerUnit.leiKcal_s.convert(b);
                break;
            case siLeistungKcal_h:
                value = Units.PowerUnit.leiKcal_h.convert(b);
                break;
            case siLeistungMcal_h:
                value = Units.PowerUnit.leiMcal_h.convert(b);
                break;
            case siLeistungGcal_h:
                value = Units.PowerUnit.leiGcal_h.convert(b);
                break;
            case siLeistungBtu_h:
                value = Units.PowerUnit.leiBtu.convert(b);
                break;
            case siLeistungHp:
                value = Units.PowerUnit.leiHp.convert(b);
                break;
            case siLeistungPs:
                value = Units.PowerUnit.leiPs.convert(b);
                break;
            // Mass family.
            case siMasseG:
                value = Units.MassUnit.mG.convert(b);
                break;
            case siMasseKg:
                value = Units.MassUnit.mKg.convert(b);
                break;
            case siMasseT:
                value = Units.MassUnit.mT.convert(b);
                break;
            case siMasseKp_s_2_m:
                value = Units.MassUnit.mKp_s_2_m.convert(b);
                break;
            case siMasseGrain:
                value = Units.MassUnit.mGrain.convert(b);
                break;
            case siMasseOz:
                value = Units.MassUnit.mOz.convert(b);
                break;
            case siMasseLb:
                value = Units.MassUnit.mLb.convert(b);
                break;
            case siMasseQuarter:
                value = Units.MassUnit.mQuarter.convert(b);
                break;
            case siMasseSlug:
                value = Units.MassUnit.mSlug.convert(b);
                break;
            case siMasseLongTon:
                value = Units.MassUnit.mlong_ton.convert(b);
                break;
            case siMasseShortTon:
                value = Units.MassUnit.mShort_ton.convert(b);
                break;
            // Temperature family.
            case siTempC:
                value = Units.TemperatureUnit.tempCelsius.convert(b);
                break;
            case siTempK:
                value = Units.TemperatureUnit.tempKelvin.convert(b);
                break;
            case siTempF:
                value = Units.TemperatureUnit.tempFahrenheit.convert(b);
                break;
            // Volume family.
            case siVolumenCm_3:
                value = Units.VolumeUnit.vCm_3.convert(b);
                break;
            case siVolumenLiter:
                value = Units.VolumeUnit.vLiter.convert(b);
                break;
            case siVolumenM_3:
                value = Units.VolumeUnit.vM_3.convert(b);
                break;
            case siVolumenHl:
                value = Units.VolumeUnit.vHl.convert(b);
                break;
            case siVolumenCu_in:
                value = Units.VolumeUnit.vCu_in.convert(b);
                break;
            case siVolumenCu_ft:
                value = Units.VolumeUnit.vCu_ft.convert(b);
                break;
            case siVolumenCu_yard:
                value = Units.VolumeUnit.vCu_yard.convert(b);
                break;
            case siVolumenRegisterTon:
                value = Units.VolumeUnit.vRegister_ton.convert(b);
                break;
            case siVolumenPetrollbarrel:
                value = Units.VolumeUnit.vPetrolbarrel.convert(b);
                break;
            case siVolumenPint:
                value = Units.VolumeUnit.vPint.convert(b);
                break;
            case siVolumenQuartBrit:
                value = Units.VolumeUnit.vQuart_brit.convert(b);
                break;
            case siVolumenGallonBrit:
                value = Units.VolumeUnit.vGallon_brit.convert(b);
                break;
            case siVolumenBushelBrit:
                value = Units.VolumeUnit.vBushel_brit.convert(b);
                break;
            case siVolumenBarrelBrit:
                value = Units.VolumeUnit.vBarrel_brit.convert(b);
                break;
            case siVolumenQuarterBrit:
                value = Units.VolumeUnit.vQuarter_brit.convert(b);
                break;
            case siVolumenGallonAm:
                value = Units.VolumeUnit.vGallon_am.convert(b);
                break;
            // Volume flow uses the static convert(b, constant) form, matching the static
            // convertBack form in toUnit.
            case siVsLiter_s:
                value = Units.VolumeFlowUnit.convert(b, Units.VolumeFlowUnit.vsLiter_per_s);
                break;
            case siVsLiter_min:
                value = Units.VolumeFlowUnit.convert(b, Units.VolumeFlowUnit.vsLiter_per_min);
                break;
            case siVsLiter_h:
                value = Units.VolumeFlowUnit.convert(b, Units.VolumeFlowUnit.vsLiter_per_h);
                break;
            case siVsM_3_h:
                value = Units.VolumeFlowUnit.convert(b, Units.VolumeFlowUnit.vsM3_per_h);
                break;
            case siVsKg_h:
                value = Units.VolumeFlowUnit.convert(b, Units.VolumeFlowUnit.vsKg_per_h);
                break;
            case siVsCuFt_Min:
                value = Units.VolumeFlowUnit.convert(b, Units.VolumeFlowUnit.vsCuFt_per_min);
                break;
            case siVsLb_min:
                value = Units.VolumeFlowUnit.convert(b, Units.VolumeFlowUnit.vsLb_per_min);
                break;
            case siVsGal_MinBrit:
                value = Units.VolumeFlowUnit.convert(b, Units.VolumeFlowUnit.vsGal_per_minBrit);
                break;
            case siVsGal_MinAm:
                value = Units.VolumeFlowUnit.convert(b, Units.VolumeFlowUnit.vsGal_per_minAm);
                break;
            // Time family. ZeitD is used here exactly as in toUnit.
            case siZeitS:
                value = Units.TimeUnit2.zeitSec.convert(b);
                break;
            case siZeitMin:
                value = Units.TimeUnit2.zeitMin.convert(b);
                break;
            case siZeitH:
                value = Units.TimeUnit2.zeitH.convert(b);
                break;
            case siZeitD:
                value = Units.TimeUnit2.ZeitD.convert(b);
                break;
            case siZeitA:
                value = Units.TimeUnit2.zeitA.convert(b);
                break;
            // Any unlisted unit overwrites value with 0 instead of keeping the earlier number, so
            // getValue reflects only the latest call.
            default:
                value = 0;
        }
    }
}
