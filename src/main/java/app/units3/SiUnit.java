/*
 * Lists measurement units and number systems, grouped by the category comments, each paired with
 * an int from StringIds that getValue returns. Several constants share one StringIds value: the
 * speed and wind-velocity groups both use m_s and km_h, siFlaecheA and siZeitA both use aUnit, and
 * siPressureNm2 and siLeistungNm_2 both use nm2. So getValue does not identify a constant, and
 * looking a constant up by its value would be ambiguous. Declaration order sets each constant's
 * ordinal and its place in values(), so inserting a constant shifts the ordinals of all constants
 * after it.
 */
package app.units3;

import app.units2.StringIds;

@SuppressWarnings("SpellCheckingInspection")
public enum SiUnit
{
	/**
	 * siUnknown is the only constant given a literal 0 instead of a StringIds value.
	 */
	siUnknown(0),

	// pressure
	siPressureMbar(StringIds.mbar), siPressurePascal(StringIds.Pascal), siPressureKpa(StringIds.kPa), siPressureMmmws(StringIds.mmmws), siPressureMws(StringIds.mws),
	/**
	 * siPressureNm2 uses the same StringIds.nm2 value as siLeistungNm_2 in the power group.
	 */
	siPressureNm2(StringIds.nm2), siPressureBar(StringIds.bar), siPressureKpcm2(StringIds.kpcm2), siPressureAt(StringIds.atu), siPressureAtm(StringIds.Atmosphaere),
	siPressureTorr(StringIds.torr), siPressureLbin2(StringIds.lbin2), siPressurePsi(StringIds.psi),
	// energy
	siEnergieJoule(StringIds.siJoule), siEnergieMJ(StringIds.MJ), siEnergieNm(StringIds.nm), siEnergieKpm(StringIds.kpm), siEnergieWs(StringIds.Ws), siEnergieKWh(StringIds.kWh), siEnergieCal(StringIds.cal), siEnergieKcal(StringIds.kcal), siEnergieMcal(StringIds.Mcal), siEnergieBTU(StringIds.BTU), siEnergieTherms(StringIds.therms),
	/**
	 * The energy group ends here; constants are listed grouped by category, and values() returns
	 * them in this order.
	 */
	siEnergieFtLb(StringIds.FtLb), siEnergieHPh(StringIds.HPh),
	// area
	siFlaecheCm_2(StringIds.cm_2), siFlaecheM_2(StringIds.m_2), siFlaecheKm_2(StringIds.km_2), siFlaecheHa(StringIds.Ha), siFlaecheA(StringIds.aUnit), siFlaecheSquareInch(StringIds.SquareInch), siFlaecheSquareFoot(StringIds.SquareFoot), siFlaecheSquareYard(StringIds.SquareYard), siFlaecheSquareRod(StringIds.SquareRod), siFlaecheSqMileStat(StringIds.SqMileStat),
	/**
	 * Area units run from metric to imperial, ending with acre; siFlaecheA reuses aUnit, which
	 * siZeitA also carries.
	 */
	siFlaecheAcre(StringIds.Acre),
	// speed
	siGeschwindigkeitM_s(StringIds.m_s), siGeschwindigkeitM_min(StringIds.m_min), siGeschwindigkeitKm_h(StringIds.km_h), siGeschwindigkeitFt_s(StringIds.Ft_s), siGeschwindigkeitFt_min(StringIds.Ft_min), siGeschwindigkeitMile_h(StringIds.Mile_h), siGeschwindigkeitKn(StringIds.Kn),
	// force
	siKraftN(StringIds.siNewton), siKraftKn(StringIds.kN), siKraftKp(StringIds.kp), siKraftkgm_s_2(StringIds.kgm_s_2), siKraftGrainWeight(StringIds.GrainWeight), siKraftLbf(StringIds.lbf), siKraftPdl(StringIds.pdl), siKraftTonWtLong(StringIds.TonWtLong), siKraftTonWtShort(StringIds.TonWtShort),
	// length
	siLaengeMm(StringIds.mm), siLaengeCm(StringIds.cm_), siLaengeM(StringIds.meter), siLaengeKm(StringIds.km), siLaengeInch(StringIds.inch), siLaengeFoot(StringIds.foot), siLaengeYard(StringIds.Yard), siLaengeRod(StringIds.Rod), siLaengeMileStatute(StringIds.MileStatute), siLaengeMileNautical(StringIds.MileNautical), siLaengeSeemeile(StringIds.Seemeile), siLaengeGeogr_Meile(StringIds.Geogr_Meile),
	// power
	siLeistungWatt(StringIds.Watt), siLeistungKw(StringIds.kW), siLeistungNm_2(StringIds.nm2), siLeistungKpm_s(StringIds.kpm_s), siLeistungJ_s(StringIds.J_s), siLeistungMJ_h(StringIds.MJ_h), siLeistungKcal_s(StringIds.kcal_s), siLeistungKcal_h(StringIds.kcal_h), siLeistungMcal_h(StringIds.Mcal_h), siLeistungGcal_h(StringIds.Gcal_h), siLeistungBtu_h(StringIds.Btu_h),
	/**
	 * siLeistungNm_2 ends up with the same value as siPressureNm2, so the two cannot be told apart
	 * by getValue.
	 */
	siLeistungHp(StringIds.Hp), siLeistungPs(StringIds.Ps),
	// mass
	siMasseG(StringIds.gram), siMasseKg(StringIds.kg), siMasseT(StringIds.tonne), siMasseKp_s_2_m(StringIds.kp_s_2_m), siMasseGrain(StringIds.Grain), siMasseOz(StringIds.Oz), siMasseLb(StringIds.Lb), siMasseQuarter(StringIds.Quarter), siMasseSlug(StringIds.Slug), siMasseLongTon(StringIds.LongTon), siMasseShortTon(StringIds.ShortTon),
	// temperature
	siTempC(StringIds.TempC2), siTempK(StringIds.TempK2), siTempF(StringIds.TempF2),
	// volume
	siVolumenCm_3(StringIds.cm_3), siVolumenLiter(StringIds.Liter), siVolumenM_3(StringIds.m_3), siVolumenHl(StringIds.Hl), siVolumenCu_in(StringIds.Cu_in), siVolumenCu_ft(StringIds.Cu_ft), siVolumenCu_yard(StringIds.Cu_yard), siVolumenRegisterTon(StringIds.RegisterTon), siVolumenPetrollbarrel(StringIds.Petrollbarrel), siVolumenPint(StringIds.PintBrit), siVolumenQuartBrit(StringIds.QuartBrit), siVolumenGallonBrit(StringIds.GallonBrit), siVolumenBushelBrit(StringIds.BushelBrit), siVolumenBarrelBrit(StringIds.BarrelBrit), siVolumenQuarterBrit(StringIds.QuarterBrit), siVolumenGallonAm(StringIds.GallonAm),
	// volume flow
	siVsLiter_s(StringIds.Liter_s), siVsLiter_min(StringIds.Liter_min), siVsLiter_h(StringIds.Liter_h), siVsM_3_h(StringIds.m_3_h), siVsKg_h(StringIds.Kg_h),
	/**
	 * The wind-velocity group that follows reuses StringIds.m_s and km_h from the speed group, so
	 * those pairs share values too.
	 */
	siVsCuFt_Min(StringIds.CuFt_Min), siVsLb_min(StringIds.Lb_min), siVsGal_MinBrit(StringIds.Gal_MinBrit), siVsGal_MinAm(StringIds.Gal_MinAm),
	// wind velocity
	siWsM_s(StringIds.m_s), siWsKm_h(StringIds.km_h), siWsMp_h(StringIds.Mp_h), siWsKnoten(StringIds.Knoten), siWsBeaufort(StringIds.Beaufort), siWsBezeichnung(StringIds.Bezeichnung),
	// time
	siZeitS(StringIds.secA), siZeitMin(StringIds.minA), siZeitH(StringIds.hourA), siZeitD(StringIds.dayA), siZeitA(StringIds.aUnit),
	// number system
	siZsDezimal(StringIds.decimalA), siZsBinaer(StringIds.binaryA), siZsHex(StringIds.hexA), siZsOktal(StringIds.octalA),
	/**
	 * This lone semicolon ends the constant list; new constants go above it, each followed by a
	 * comma.
	 */
	;
	/**
	 * Holds the StringIds value given in the constant's declaration; it is fixed at construction.
	 */
	private final int value;

	SiUnit(int value)
	{
		this.value = value;
	}

	/**
	 * The returned value can belong to more than one constant, so callers should not treat it as a
	 * key.
	 */
	public final int getValue()
	{
		return value;
	}
}
