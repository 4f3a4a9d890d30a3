/*
 * Nominal pipe sizes in ascending order, with dnUnknown at ordinal 0.
 */
package app.pipe;

/**
 * Nominal diameters
 */
public enum NominalSize {
	dnUnknown,
	dn12,
	dn15,
	dn20,
	dn25,
	dn32,
	dn40,
	dn50,
	dn60,
	dn65,
	dn80,
	dn100;
}
