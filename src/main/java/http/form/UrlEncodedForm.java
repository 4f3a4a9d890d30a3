/*
 * Builds an application/x-www-form-urlencoded body from an ordered list of keys, each paired with
 * an EntityWriter that writes its value through a writer from SpaceEncoding. The same pairs can be
 * appended to a StringBuilder via appendTo or streamed as a body via writeTo, and both go through
 * writeParams. The form is Parcelable: writeToParcel stores the encoding's ordinal, the charset
 * name and the pair list. The Parcel constructor reads them back in that order.
 */
package http.form;

import android.os.Parcel;
import android.os.Parcelable;

import download.SpaceEncoding;

import app.util.StringUtils;

import app.util2.FluentWriter;
import app.util2.KeyValuePair;
import app.util2.Logger;
import app.util2.ParcelUtils;
import app.util2.AppContextHolder;
import app.util2.StreamUtils;
import app.util2.XmlUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;

import org.w3c.dom.Document;

public final class UrlEncodedForm implements ContentWriter, ContentBody, Parcelable {
	
	public static interface EntityWriter {
		
		void writeTo(AppContextHolder resources, FluentWriter writer) throws IOException;
	}
	
	/**
	 * Value writer that builds a DOM document and serialises it; a null document writes nothing,
	 * and a failed write raises IOException.
	 */
	public static abstract class DocumentBody implements EntityWriter {
		
		protected DocumentBody() {
		}
		
		protected abstract Document buildDocument(AppContextHolder watcher);
		
		protected abstract boolean isStrict();
		
		@Override
		public final void writeTo(AppContextHolder resources, FluentWriter writer) throws IOException {
			Document doc = this.buildDocument(resources);
			if (doc != null) {
				if (Logger.enabled) {
					Logger.logDocument(this, doc);
				}
				if (!XmlUtil.writeNode(writer, doc, false, this.isStrict())) {
					throw new IOException("Invalid document: " + doc);
				}
			}
		}
	}

	public static final Parcelable.Creator<UrlEncodedForm> CREATOR = new Parcelable.Creator<UrlEncodedForm>() {

		@Override
		public final UrlEncodedForm createFromParcel(Parcel parcel) {
			return new UrlEncodedForm(parcel);
		}

		@Override
		public final UrlEncodedForm[] newArray(int size) {
			return new UrlEncodedForm[size];
		}
	};
	
	/**
	 * Plain string value, also used as the empty fallback for null values and for values that fail
	 * to unparcel.
	 */
	private static final class LiteralText implements EntityWriter, Parcelable {
		
		public static final Parcelable.Creator<LiteralText> CREATOR = new Parcelable.Creator<LiteralText>() {
			
			@Override
			public final LiteralText createFromParcel(Parcel parcel) {
				return new LiteralText(parcel);
			}

			@Override
			public final LiteralText[] newArray(int size) {
				return new LiteralText[size];
			}
		};
		
		private final String text;
		
		private LiteralText(String text) {
			this.text = text;
		}
		
		private LiteralText(Parcel parcel) {
			this.text = ParcelUtils.readStringCopy(parcel);
		}
		
		@Override
		public final void writeTo(AppContextHolder watcher, FluentWriter writer) throws IOException {
			writer.append(this.text);
		}
		
		@Override
		public final int describeContents() {
			return 0;
		}
		
		@Override
		public final void writeToParcel(Parcel parcel, int flag) {
			ParcelUtils.writeStringCopy(parcel, this.text);
		}
	}
	
	/**
	 * Parcelable list of key/value pairs; each item is written as key, then value with its class,
	 * and read back in that order.
	 */
	private static final class ParamList extends KeyValuePair.ParcelableItemList<String, EntityWriter> {
		
		public static final Parcelable.Creator<ParamList> CREATOR = new Parcelable.Creator<ParamList>() {
			
			@Override
			public final ParamList createFromParcel(Parcel parcel) {
				return new ParamList(parcel);
			}

			@Override
			public final ParamList[] newArray(int size) {
				return new ParamList[size];
			}
		};

		
		/**
		 * Default Constructor.
		 */
		ParamList() {
			super();
		}

		private ParamList(Parcel parcel) {
			super(parcel);
		}

		
		@Override
		protected final KeyValuePair<String, EntityWriter> readItem(Parcel parcel) {
			String key = ParcelUtils.readStringCopy(parcel);
			EntityWriter writer = ParcelUtils.readParcelableWithClass(parcel);
			// A value that cannot be restored becomes empty text, so the key survives with an
			// empty value.
			if (writer == null){
				if (Logger.enabled) {
					Logger.logMessage(this, "item not found. Use empty String-Entitiy as fallback");
				}
				writer = new LiteralText("");
			}
			return new KeyValuePair<String, UrlEncodedForm.EntityWriter>(key, writer);
		}

		@Override
		protected final void writeItem(Parcel parcel, KeyValuePair<String, EntityWriter> item) {
			ParcelUtils.writeStringCopy(parcel, item.getKey());
			ParcelUtils.writeParcelableOrNull(parcel, ParcelUtils.asParcelable(item.getValue()));
		}
	}

	private final SpaceEncoding writerFactory;
	private final Charset charset;
	private final ParamList params;
	
	/**
	 * Erstellt ein neues UrlEncodedForm.
	 * 
	 * @param encoder Ersetzungsregel fuer Leerzeichen
	 * @param charset Charset
	 */
	public UrlEncodedForm(SpaceEncoding encoder, Charset charset) {
		super();
		this.writerFactory = encoder;
		this.charset = charset;
		this.params = new ParamList();
	}
	
	private final void writeParams(AppContextHolder resources, Writer writer, Iterable<KeyValuePair<String, EntityWriter>> params, boolean hasBefore) throws IOException {

		// Only values pass through this wrapper; keys, '=' and '&' go straight to the underlying
		// writer.
		FluentWriter encWriter = this.writerFactory.createWriter(writer, 2, this.charset);
		for (KeyValuePair<String, EntityWriter> pair : params) {
			
			// hasBefore decides whether the first pair is preceded by '&'; after the first pair it
			// is always true.
			if (hasBefore) {
				writer.append('&');
			} else {
				hasBefore = true;
			}
			
			writer.append(pair.getKey()).append('=');
			pair.getValue().writeTo(resources, encWriter);
			// Flushing after each value pushes its text into writer before the next '&' and key
			// are appended directly, which keeps the order intact.
			encWriter.flush();
		}
		encWriter.close();		
	}

	public final UrlEncodedForm addStringParam(String key, String value) {
		return this.addEntity(key, value != null ? new LiteralText(value) : null);
	}
	
	public final <Entity extends EntityWriter & Parcelable> UrlEncodedForm addEntity(String key, Entity value) {
		// A null value becomes empty text, so the key is still written with an empty value;
		// duplicate keys are kept as separate pairs in insertion order.
		this.params.getItems().add(new KeyValuePair<String, EntityWriter>(key, (value == null) ? new LiteralText("") : value));
		return this;
	}
	
	/**
	 * Unlike addEntity, accepts writers that are not Parcelable.
	 */
	public final UrlEncodedForm addEntityParam(String key, EntityWriter valueWriter) {
		this.params.getItems().add(new KeyValuePair<String, EntityWriter>(key, (valueWriter == null) ? new LiteralText("") : valueWriter));
		return this;
	}

	@Override
	public final String getContentType(AppContextHolder source) {
		return MediaType.APPLICATION_X_WWW_FORM_URLENCODED.toString();
	}

	@Override
	public final void appendTo(AppContextHolder resources, StringBuilder writer) throws IOException {
		List<KeyValuePair<String, EntityWriter>> params = this.params.getItems();
		// With no pairs the builder is left untouched, and no '?' is added.
		if (!params.isEmpty()) {
			boolean hasBefore = false;
			// Examples: "/p" gets "?a=x" appended, "/p?" gets "a=x", "/p?q=1" gets "&a=x", and an
			// empty builder gets "a=x" with no '?'. Any earlier '?' counts, wherever it stands.
			if (writer.length() > 0) {
				int lastPos = writer.lastIndexOf("?");
				if (lastPos < 0) {
					writer.append('?');
				} else if (lastPos != (writer.length() - 1)) {
					hasBefore = true;
				}
			}
			StringUtils.StringBuilderWriter out = new StringUtils.StringBuilderWriter(writer);
			this.writeParams(resources, out, params, hasBefore);
			StreamUtils.flushAndCloseResource(out);
		}
	}
	
	@Override
	public final void writeTo(AppContextHolder resources, OutputStream os) throws IOException {
		List<KeyValuePair<String, EntityWriter>> params = this.params.getItems();
		// With no pairs nothing is written to the stream.
		if (!params.isEmpty()) {
			OutputStreamWriter out = StringUtils.newBufferedWriter(os, this.charset, 2);
			this.writeParams(resources, out, params, false);
			StreamUtils.flushAndCloseResource(out);
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		// Write order must match the Parcel constructor: encoding ordinal, charset name or null,
		// then the pair list.
		ParcelUtils.writeEnumOrdinal(parcel, this.writerFactory);
		parcel.writeString(this.charset == null ? null : this.charset.name());
		ParcelUtils.writeParcelableDirect(parcel, this.params);
	}

	private UrlEncodedForm(Parcel parcel) {
		// SpaceEncoding.SPACE_AS_P20 is passed as the fallback for the stored encoding.
		this.writerFactory = ParcelUtils.readEnum(parcel, SpaceEncoding.SPACE_AS_P20);
		String name = parcel.readString();
		// A null or empty name leaves charset null.
		this.charset = StringUtils.isEmpty(name) ? null : StringUtils.charsetForName(name);
		this.params = ParcelUtils.readWithCreator(parcel, ParamList.CREATOR);				
	}
}
