/*
 * Chooses how spaces are written by the URL-encoding writer this enum creates. SPACE_AS_PLUS uses
 * the form-safe set, in which space becomes '+'; any other constant uses the unreserved set, which
 * encodes space as %20. Both sets are built once and shared by all writers created.
 */
package download;

import java.io.Writer;
import java.nio.charset.Charset;
import java.util.BitSet;

import app.util2.FluentWriter;

public enum SpaceEncoding {

	SPACE_AS_P20, 
	SPACE_AS_PLUS;

	private static final BitSet defaultSafeChars = UrlEncodingWriter.unreservedChars();
	private static final BitSet plusSafeChars = UrlEncodingWriter.formSafeChars();
	
	public final FluentWriter createWriter(Writer dest, int bufferSize, Charset charset) {
		final BitSet safeChars;
		switch(this) {
			case SPACE_AS_PLUS: {
				safeChars = plusSafeChars;
				break;
			}
			default: {
				safeChars = defaultSafeChars;
			}
		}
		return new UrlEncodingWriter(dest, bufferSize, charset, safeChars);
	}
}
