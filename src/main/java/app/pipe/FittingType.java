package app.pipe;

/**
 * Fitting types of the zeta tables. The Viega and Geberit loss tables in CalcSettings select
 * their rows by ordinal, so the order of the constants is fixed.
 */
public enum FittingType {
	ztUnknown,
	ztTStueckAbzweigStromtrennung,
	ztTStueckDurchgangStromtrennung,
	ztTStueckGegenlaufStromtrennung,
	ztTStueckAbzweigStromvereinigung,
	ztTStueckDurchgangStromvereinigung,
	ztTStueckGegenlaufStromvereinigung,
	ztWinkel90,
	ztBogen90,
	ztBogen45,
	ztReduktion,
	ztAnschlussDoseAllgemein,
	ztAnschlussDose60_1_2_Zoll,
	ztAnschlussDose90_1_2_Zoll,
	ztAnschlussDose90_3_4_Zoll,
	ztWandscheibe,
	ztDoppelanschlussDoseDurchgang,
	ztDoppelanschlussDoseAbzweig,
	ztVerteilerAllgemein,
	ztVerteilerStockwerk,
	ztVerteilerMitAbsperrung,
	ztKupplungMuffe,
	ztAbsperrarmatur,
	ztKugelhahn,
	ztGeradsitzventil,
	ztKolbenschieber
}
