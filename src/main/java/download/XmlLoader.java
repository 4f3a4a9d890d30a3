/*
 * Specializes CachingTask for XML documents. Network loads come from loadDocument, cached files
 * are parsed with XmlUtil.parse2, and fresh documents are saved with XmlUtil.saveFile and returned
 * unchanged. Every result, including null, is passed to processDocument.
 */
package download;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;

import app.util2.XmlUtil;

public abstract class XmlLoader<IdentifierType> extends CachingTask<IdentifierType, Document> {
	
	protected XmlLoader(Context context) {
		super (context);
	}
	
	@Override
	protected final void onLoaded(Document xmlDoc) {
		processDocument(xmlDoc);
	}

	@Override
	protected final Document loadFromNetwork() {
		return loadDocument();
	}
		
	@Override
	protected final Document parseStream(InputStream in) {
		return XmlUtil.parse2(in);
	}

	@Override
	protected final Document persistToFile(Document xmlDoc, File file) {
		// The in-memory document is returned rather than being re-read from the saved file.
		XmlUtil.saveFile(xmlDoc, file);
		return xmlDoc;
	}

	protected abstract void processDocument(Document xmlDoc);
	
}
