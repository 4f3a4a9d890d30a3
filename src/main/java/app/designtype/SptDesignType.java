/*
 * Lists design-type screens as plain constants with no attached data, told apart only by identity
 * and ordinal.
 */
package app.designtype;

public enum SptDesignType {

	sptDesigntype,
	sptDesigntypeDiffdruck,
	sptDesigntypeDurchfluss,
	sptDesigntypeVentilauswahl,
	sptDesigntypeSrv,
	sptDesigntypeThermoVentil,
	sptDesigntypeSchnellHlSh,
	sptDesigntypeSchnellHlVe,
	sptDesigntypeDurchflussThermo,
	sptDesigntypeHkAuswahlVe,
	sptDesigntypeHkAuswahlSh,
	sptDesignTypePipeTable,
}
