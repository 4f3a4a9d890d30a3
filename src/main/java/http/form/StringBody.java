/*
 * Request body that holds fixed text, its content type and a charset name, and is written as the
 * text's bytes in that charset. For Parcelable transport, writeToParcel stores text, contentType
 * and charset in that order. The Parcel constructor reads them back in the same order.
 */
package http.form;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.Logger;
import app.util2.AppContextHolder;

import java.io.IOException;
import java.io.OutputStream;

public class StringBody implements ContentBody, Parcelable {
	
	public static final Parcelable.Creator<StringBody> CREATOR = new Parcelable.Creator<StringBody>() {

		@Override
		public final StringBody createFromParcel(Parcel parcel) {
			return new StringBody(parcel);
		}

		@Override
		public final StringBody[] newArray(int size) {
			return new StringBody[size];
		}
	};
	
	private final String text;
	private final String contentType;
	private final String charset;
	
	public StringBody(String input, MediaType type) {
		// A null type throws NullPointerException on toString.
		this(input, type.toString());
	}

	/**
	 * Erstellt einen neuen StringBody.
	 * 
	 * @param text
	 * @param contentType
	 */
	public StringBody(String text, String contentType) {
		this(text, contentType, "UTF-8");
	}

	/**
	 * Erstellt einen neuen StringBody.
	 * 
	 * @param text
	 * @param contentType
	 * @param charset
	 */
	public StringBody(String text, String contentType, String charset) {
		super();
		this.text = text;
		this.contentType = contentType;
		this.charset = charset;
	}
	
	/**
	 * Read order must match writeToParcel, or values land in the wrong fields.
	 */
	protected StringBody(Parcel parcel) {
		this.text = parcel.readString();
		this.contentType = parcel.readString();
		this.charset = parcel.readString();
	}

	/**
	 * Implementation for {@link Parcelable}
	 */
	@Override
	public final int describeContents() {
		return 0;
	}	
	
	@Override
	public final String getContentType(AppContextHolder source) {
		return this.contentType;
	}

	@Override
	public final void writeTo(AppContextHolder watcher, OutputStream os) throws IOException {
		
		if (Logger.enabled) {
			Logger.logValue(this, this.text);
		}
		
		// Null text writes nothing; an unknown charset name makes getBytes throw
		// UnsupportedEncodingException, which is an IOException.
		if (this.text != null) {
			os.write(this.text.getBytes(this.charset));
		}
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		dest.writeString(this.contentType);
		dest.writeString(this.charset);
		
	}

}
