/*
 * Static tables of the selectable units for each measurement category. Every array wraps SiUnit
 * constants in UnitValue objects that are built once, when the class loads, and keeps a fixed
 * source order, so inserting an entry shifts the index of every later one. nonNumericUnits holds
 * its own wrappers for siZsHex and siWsBezeichnung, which are separate objects from those in
 * numberSystemUnits and windSpeedUnits. The class is abstract and holds only static members, and
 * getAllCategories lists the categories themselves.
 */
package app.units2;

import java.util.ArrayList;
import java.util.List;

import app.units3.SiUnit;
import app.units3.UnitCategory;

public abstract class UnitDefinitions {
    /**
     * Thirteen pressure units, starting with siPressureMbar and ending with siPressurePsi.
     */
    public static final UnitValue[] pressureUnits = new UnitValue[]{
        new UnitValue(SiUnit.siPressureMbar), new UnitValue(SiUnit.siPressurePascal),
        new UnitValue(SiUnit.siPressureKpa), new UnitValue(SiUnit.siPressureMmmws), new UnitValue(SiUnit.siPressureMws),
        new UnitValue(SiUnit.siPressureNm2), new UnitValue(SiUnit.siPressureBar), new UnitValue(SiUnit.siPressureKpcm2),
        new UnitValue(SiUnit.siPressureAt), new UnitValue(SiUnit.siPressureAtm), new UnitValue(SiUnit.siPressureTorr),
        new UnitValue(SiUnit.siPressureLbin2), new UnitValue(SiUnit.siPressurePsi)};

    /**
     * Thirteen energy units, with siEnergieJoule first and siEnergieHPh last.
     */
    public static final UnitValue[] energyUnits = new UnitValue[]{
        new UnitValue(SiUnit.siEnergieJoule), new UnitValue(SiUnit.siEnergieMJ), new UnitValue(SiUnit.siEnergieNm),
        new UnitValue(SiUnit.siEnergieKpm),
        new UnitValue(SiUnit.siEnergieWs), new UnitValue(SiUnit.siEnergieKWh), new UnitValue(SiUnit.siEnergieCal),
        new UnitValue(SiUnit.siEnergieKcal), new UnitValue(SiUnit.siEnergieMcal), new UnitValue(SiUnit.siEnergieBTU),
        new UnitValue(SiUnit.siEnergieTherms), new UnitValue(SiUnit.siEnergieFtLb), new UnitValue(SiUnit.siEnergieHPh)};

    /**
     * Eleven area units, from siFlaecheCm_2 through siFlaecheAcre.
     */
    public static final UnitValue[] areaUnits = new UnitValue[]{
        new UnitValue(SiUnit.siFlaecheCm_2), new UnitValue(SiUnit.siFlaecheM_2), new UnitValue(SiUnit.siFlaecheKm_2),
        new UnitValue(SiUnit.siFlaecheHa), new UnitValue(SiUnit.siFlaecheA), new UnitValue(SiUnit.siFlaecheSquareInch),
        new UnitValue(SiUnit.siFlaecheSquareFoot), new UnitValue(SiUnit.siFlaecheSquareYard),
        new UnitValue(SiUnit.siFlaecheSquareRod), new UnitValue(SiUnit.siFlaecheSqMileStat),
        new UnitValue(SiUnit.siFlaecheAcre)};

    /**
     * Seven speed units; these use the siGeschwindigkeit constants, which are separate from the
     * siWs constants in windSpeedUnits.
     */
    public static final UnitValue[] speedUnits = new UnitValue[]{
        new UnitValue(SiUnit.siGeschwindigkeitM_s), new UnitValue(SiUnit.siGeschwindigkeitM_min),
        new UnitValue(SiUnit.siGeschwindigkeitKm_h), new UnitValue(SiUnit.siGeschwindigkeitFt_s),
        new UnitValue(SiUnit.siGeschwindigkeitFt_min), new UnitValue(SiUnit.siGeschwindigkeitMile_h),
        new UnitValue(SiUnit.siGeschwindigkeitKn)};

    /**
     * Eight force units, with siKraftN first.
     */
    public static final UnitValue[] forceUnits = new UnitValue[]{
        new UnitValue(SiUnit.siKraftN), new UnitValue(SiUnit.siKraftKn), new UnitValue(SiUnit.siKraftkgm_s_2),
        new UnitValue(SiUnit.siKraftGrainWeight), new UnitValue(SiUnit.siKraftLbf), new UnitValue(SiUnit.siKraftPdl),
        new UnitValue(SiUnit.siKraftTonWtLong), new UnitValue(SiUnit.siKraftTonWtShort)};

    /**
     * Twelve length units, from siLaengeMm up to siLaengeGeogr_Meile.
     */
    public static final UnitValue[] lengthUnits = new UnitValue[]{
        new UnitValue(SiUnit.siLaengeMm), new UnitValue(SiUnit.siLaengeCm), new UnitValue(SiUnit.siLaengeM),
        new UnitValue(SiUnit.siLaengeKm), new UnitValue(SiUnit.siLaengeInch), new UnitValue(SiUnit.siLaengeFoot),
        new UnitValue(SiUnit.siLaengeYard), new UnitValue(SiUnit.siLaengeRod), new UnitValue(SiUnit.siLaengeMileStatute),
        new UnitValue(SiUnit.siLaengeMileNautical), new UnitValue(SiUnit.siLaengeSeemeile),
        new UnitValue(SiUnit.siLaengeGeogr_Meile)};

    /**
     * Thirteen power units, with siLeistungWatt first and siLeistungPs last.
     */
    public static final UnitValue[] powerUnits = new UnitValue[]{
        new UnitValue(SiUnit.siLeistungWatt), new UnitValue(SiUnit.siLeistungKw), new UnitValue(SiUnit.siLeistungNm_2),
        new UnitValue(SiUnit.siLeistungKpm_s), new UnitValue(SiUnit.siLeistungJ_s), new UnitValue(SiUnit.siLeistungMJ_h),
        new UnitValue(SiUnit.siLeistungKcal_s), new UnitValue(SiUnit.siLeistungKcal_h), new UnitValue(SiUnit.siLeistungMcal_h),
        new UnitValue(SiUnit.siLeistungGcal_h), new UnitValue(SiUnit.siLeistungBtu_h), new UnitValue(SiUnit.siLeistungHp),
        new UnitValue(SiUnit.siLeistungPs)};

    /**
     * Eleven mass units, with siMasseG first.
     */
    public static final UnitValue[] massUnits = new UnitValue[]{
        new UnitValue(SiUnit.siMasseG), new UnitValue(SiUnit.siMasseKg), new UnitValue(SiUnit.siMasseT),
        new UnitValue(SiUnit.siMasseKp_s_2_m), new UnitValue(SiUnit.siMasseGrain), new UnitValue(SiUnit.siMasseOz),
        new UnitValue(SiUnit.siMasseLb), new UnitValue(SiUnit.siMasseQuarter), new UnitValue(SiUnit.siMasseSlug),
        new UnitValue(SiUnit.siMasseLongTon), new UnitValue(SiUnit.siMasseShortTon)};

    /**
     * Only three temperature units: siTempC, siTempK and siTempF, in that order.
     */
    public static final UnitValue[] temperatureUnits = new UnitValue[]{
        new UnitValue(SiUnit.siTempC), new UnitValue(SiUnit.siTempK), new UnitValue(SiUnit.siTempF)};

    /**
     * Sixteen volume units, the largest of these tables.
     */
    public static final UnitValue[] volumeUnits = new UnitValue[]{
        new UnitValue(SiUnit.siVolumenCm_3), new UnitValue(SiUnit.siVolumenLiter), new UnitValue(SiUnit.siVolumenM_3),
        new UnitValue(SiUnit.siVolumenHl), new UnitValue(SiUnit.siVolumenCu_in), new UnitValue(SiUnit.siVolumenCu_ft),
        new UnitValue(SiUnit.siVolumenCu_yard), new UnitValue(SiUnit.siVolumenRegisterTon), new UnitValue(SiUnit.siVolumenPetrollbarrel),
        new UnitValue(SiUnit.siVolumenPint), new UnitValue(SiUnit.siVolumenQuartBrit), new UnitValue(SiUnit.siVolumenGallonBrit),
        new UnitValue(SiUnit.siVolumenBushelBrit), new UnitValue(SiUnit.siVolumenBarrelBrit),
        new UnitValue(SiUnit.siVolumenQuarterBrit), new UnitValue(SiUnit.siVolumenGallonAm)};

    /**
     * Nine flow units, with siVsLiter_s first.
     */
    public static final UnitValue[] flowUnits = new UnitValue[]{
        new UnitValue(SiUnit.siVsLiter_s), new UnitValue(SiUnit.siVsLiter_min), new UnitValue(SiUnit.siVsLiter_h),
        new UnitValue(SiUnit.siVsM_3_h), new UnitValue(SiUnit.siVsKg_h), new UnitValue(SiUnit.siVsCuFt_Min),
        new UnitValue(SiUnit.siVsLb_min), new UnitValue(SiUnit.siVsGal_MinBrit), new UnitValue(SiUnit.siVsGal_MinAm)};

    /**
     * Six wind speed units; siWsBezeichnung appears again, as a separate wrapper, in
     * nonNumericUnits.
     */
    public static final UnitValue[] windSpeedUnits = new UnitValue[]{
        new UnitValue(SiUnit.siWsM_s), new UnitValue(SiUnit.siWsKm_h), new UnitValue(SiUnit.siWsMp_h),
        new UnitValue(SiUnit.siWsKnoten), new UnitValue(SiUnit.siWsBeaufort), new UnitValue(SiUnit.siWsBezeichnung)};

    /**
     * Four number system units; of these, only siZsHex is repeated in nonNumericUnits.
     */
    public static final UnitValue[] numberSystemUnits = new UnitValue[]{
        new UnitValue(SiUnit.siZsDezimal), new UnitValue(SiUnit.siZsBinaer), new UnitValue(SiUnit.siZsHex),
        new UnitValue(SiUnit.siZsOktal)};

    /**
     * Five time units, with siZeitS first.
     */
    public static final UnitValue[] timeUnits = new UnitValue[]{
        new UnitValue(SiUnit.siZeitS), new UnitValue(SiUnit.siZeitMin), new UnitValue(SiUnit.siZeitH),
        new UnitValue(SiUnit.siZeitD), new UnitValue(SiUnit.siZeitA)};

    // Units whose values are not plain decimal numbers
    public static final UnitValue[] nonNumericUnits = new UnitValue[]{
        new UnitValue(SiUnit.siZsHex), new UnitValue(SiUnit.siWsBezeichnung)};

    /**
     * Builds a new ArrayList holding every UnitCategory constant in the order values() returns
     * them. Each call returns a separate list, so a caller that changes its list affects no other
     * caller.
     */
    public static final List<UnitCategory> getAllCategories() {
        List<UnitCategory> categories = new ArrayList<>();
        for (UnitCategory u : UnitCategory.values()) {
            categories.add(u);
        }
        return categories;
    }
}
