/*
 * Abstract base binding stores to the XmlNodeWriter contract, without state.
 */
package app.util2;

import app.common.XmlNodeWriter;

/**
 * Basisklasse f&uuml;r Objektspeicher
 *
 */
public abstract class StoreBase implements XmlNodeWriter {
	
	protected StoreBase() { super(); }
}
