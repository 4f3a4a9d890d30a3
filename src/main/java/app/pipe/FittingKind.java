package app.pipe;

/**
 * Flow resistance items priced through the Wilo valve tables.
 */
public enum FittingKind {
	ztWiloStrangschieber,
	ztWiloGeradesitzventil,
	ztWiloSchraegsitzventil
}
