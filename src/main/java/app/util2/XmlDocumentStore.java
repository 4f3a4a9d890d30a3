/*
 * Base for stores that persist their content as one XML document in a file chosen from directory,
 * fileName and a StorageLocation. loadDocument parses that file, and save builds a fresh document,
 * lets the subclass fill it through write and writes it out. When encrypted is set, both paths go
 * through the readEncrypted and writeEncrypted hooks instead of XmlUtil; their default bodies read
 * nothing and write nothing.
 */
package app.util2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

import app.util.StringUtils;
import app.prefs.StorageLocation;

/**
 * Basisklasse f&uuml;r das Lesen und Speichern von Datencontainern im XML-Format
 *
 */
public abstract class XmlDocumentStore extends StoreBase {
	
	private String directory;
	private String fileName;
	private boolean deleteFlag = false;
	private boolean encrypted = false;
	private StorageLocation settings;
	
	protected XmlDocumentStore(String directory, String fileName, StorageLocation settings) {
		super();
		this.directory = directory;
		this.fileName = fileName;
		this.settings = settings;
	}
	
	protected Document readEncrypted(Context context, File f) { return null; }
	
	protected void writeEncrypted(Context context, Document document, OutputStream out) { }
	
	/**
	 * Returns null when fileName has no text; read is passed to FileUtils.storageFile, true when
	 * loading and false when saving.
	 */
	protected final File getFile(Context context, boolean read) {
		return StringUtils.hasText(fileName) ?
			FileUtils.storageFile(context, directory, fileName, read, settings) : null; }
	
	public final String getDirectory() { return this.directory; }
	
	protected final StorageLocation getSettings() { return settings; }
	
	protected final Document loadDocument(Context context) {
		if (Logger.enabled) Logger.info(this, "load Document " + StringUtils.joinWithSeparator("/", directory, fileName) + "...");
		
		File f = getFile(context, true);
		Document d;
		if (encrypted) {
			if (Logger.enabled) Logger.debug(this, "load crypted Document");
			d = readEncrypted(context, f);
		}
		else {
			d = XmlUtil.parseFile(f);
		}
		
		if (Logger.enabled) Logger.info(this, "Document " + StringUtils.joinWithSeparator("/", this.directory, this.fileName) + " loaded");
		return d;
	}
	
	protected void beforeSave(Context context) {}
	
	/**
	 * Only logs a warning while deleteFlag is set. Otherwise beforeSave runs first so a subclass
	 * can update its state before write serialises it into the new document.
	 */
	public void save(Context context) {
		if (!deleteFlag) {
			if (Logger.enabled) Logger.info(this, "save Document " + StringUtils.joinWithSeparator("/", this.directory, this.fileName) + "...");
			
			beforeSave(context);
			
			XmlUtil.DocumentHolder dw = XmlUtil.newBuilder();
			write(dw.getDocument(), dw.getNode());
			
			File f = getFile(context, false);
			if (encrypted) {
				if (Logger.enabled) Logger.debug(this, "save crypted Document");
				
				// If the stream cannot be opened nothing is written; otherwise it is closed after
				// writeEncrypted returns.
				FileOutputStream out = FileUtils.openFileOutput(f);
				if (out != null) {
					writeEncrypted(context, dw.getDocument(), out);
					StreamUtils.closeQuietly(out);
				}
			}
			else {
				XmlUtil.saveFile(dw.getDocument(), f);
			}
			
			if (Logger.enabled) Logger.info(this, "Document " + StringUtils.joinWithSeparator("/", this.directory, this.fileName) + " saved");
		}
		else {
			if (Logger.enabled) Logger.warn(this, "Can't save Document to " + StringUtils.joinWithSeparator("/", this.directory, this.fileName) + ": Delete-Flag is setted");
		}
	}
}
