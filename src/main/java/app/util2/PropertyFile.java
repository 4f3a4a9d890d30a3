package app.util2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import app.util.StringUtils;

/**
 * Wraps Properties read from a stream. If loading fails the object stays unloaded: reads return
 * null and setters are ignored.
 */
public class PropertyFile {
	
	private static final String LOG_TAG = "m";
	
	private Properties p;
	private final boolean xmlFormat;
	
	/**
	 * Erstellt eine neue Instanz dieser Klasse welche die Eigenschaften aus
	 * dem Eingabestream ausliest
	 * 
	 * @param in Eingabestream mit den Eigenschaften
	 * @param xmlFormat true, wenn das Format der Daten xml-orientiert ist;
	 * gilt auch beim Speichern
	 */
	public PropertyFile(InputStream in, boolean xmlFormat) {
		this.p = new Properties();
		this.xmlFormat = xmlFormat;
		
		// loadFromXML closes the stream after reading; load leaves it open for the caller.
		try {
			if (xmlFormat) p.loadFromXML(in);
			else p.load(in);
		}
		catch (IOException ex) {
			Logger.warn(LOG_TAG, "Properties konnten nicht geladen werden.");
			// Marks the failed load; isLoaded, getProperty, the setters and toString check for
			// this null.
			p = null;
		}
	}
	
	public final String getProperty(String key) {
		return (p == null) ? null : p.getProperty(key); }
	
	public final boolean getBoolean(String key) {
		return StringUtils.parseBooleanTrue(getProperty(key)); }
	
	/**
	 * @return true, wenn Properties-Objekt gesetzt werden konnte
	 */
	public final boolean isLoaded() { return ! (p == null); }
	
	public final boolean store(OutputStream os) {
		return store(os, null); }
	
	public final boolean store(OutputStream os, String comment) {
		if (p == null) return false;
		try {
			// Saves in the same format the data was loaded in.
			if (xmlFormat) p.storeToXML(os, comment);
			else p.store(os, comment);
			return true;
		}
		catch (IOException ex) {
			Logger.warn(LOG_TAG, "Properties konnten nicht gespeichert werden.");
			return false;
		}
	}
	
	public final void setProperty(String key, String value) {
		if (p != null) p.setProperty(key, value); }
	
	public final void setBoolean(String key, boolean value) {
		if (p != null) p.setProperty(key, Boolean.toString(value)); }
	
	@Override
	public String toString() {
		return (p == null) ? null : p.toString();
	}
}
