/*
 * Percent-encodes text on its way to another writer. Characters in the safeChars set are copied
 * unchanged, except that a space in the set is emitted as '+'; any other characters are gathered
 * in pendingBuffer. Each pending run is converted to bytes with the charset and written as %XX
 * with upper-case hex digits. A pending run is encoded when a safe character follows, on flush, or
 * at the end of a String write, and a surrogate pair split across two char-array writes is joined
 * through pendingSurrogate.
 */
package download;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.BitSet;

import app.util2.LevelWriter;

public final class UrlEncodingWriter extends LevelWriter {

	private final BitSet safeChars;
	private final Charset charset;
	
	private CharArrayWriter pendingBuffer = null;
	
	private boolean pendingSurrogate = false;  // a high surrogate ended the last chunk; if the next char is its low surrogate it is encoded with it, else it is processed normally
	
	public UrlEncodingWriter(Writer dest, int bufferSize, Charset charset, BitSet safeChars) {
		super(dest, bufferSize);
		this.charset = charset;
		this.safeChars = safeChars;
	}
	
	static final BitSet unreservedChars() {
		// Letters, digits and _-!.~'()* stay literal; everything else, space included, is
		// percent-encoded, so a space becomes %20.
		final BitSet charset = new BitSet(0x0100);
		for (int c = 'a'; c <= 'z'; c++) charset.set(c);
		for (int c = 'A'; c <= 'Z'; c++) charset.set(c);
		for (int c = '0'; c <= '9'; c++) charset.set(c);
		charset.set('_');  // '_' 0x5F
		charset.set('-');  // '-' 0x2D
		charset.set('!');  // '!' 0x21
		charset.set('.');  // '.' 0x2E
		charset.set('~');  // '~' 0x7E
		charset.set('\'');  // ''' 0x27
		charset.set('(');  // '(' 0x28
		charset.set(')');  // ')' 0x29
		charset.set('*');  // '*' 0x2A
		return charset;
	}

	static final BitSet formSafeChars() {
		// Letters, digits, space and -_.* are kept; space stays in the set so write can emit '+',
		// while characters such as ~!'() are percent-encoded.
		final BitSet charset = new BitSet(0x0100);
		for (int c = 'a'; c <= 'z'; c++) charset.set(c);
		for (int c = 'A'; c <= 'Z'; c++) charset.set(c);
		for (int c = '0'; c <= '9'; c++) charset.set(c);
		charset.set(' ');
		charset.set('-');
		charset.set('_');
		charset.set('.');
		charset.set('*');
		return charset;
	}
	
	private final void flushPending() throws IOException {
		// Also clears pendingSurrogate, so a low surrogate arriving later is encoded on its own.
		encodePending();
		pendingSurrogate = false;
	}
	
	private static final boolean isLowSurrogate(int c) {
		return c >= Character.MIN_LOW_SURROGATE && c <= Character.MAX_LOW_SURROGATE;
	}

	private final void encodePending() throws IOException {
		if (pendingBuffer!=null && pendingBuffer.size()>0) {
			final String s = pendingBuffer.toString();
			final byte[] bytes;
			if (charset==null) {
				// A null charset falls back to the platform default encoding.
				bytes = s.getBytes();
			}
			else {
				bytes = s.getBytes(charset);
			}
			// The buffer is reused to hold the %XX text, then written to the destination and
			// reset.
			pendingBuffer.reset();
			for (byte b : bytes) {
				pendingBuffer.append('%');
				// Masking with 0xF keeps negative bytes correct: with a UTF-8 charset 'é' is bytes
				// C3 A9, giving %C3%A9.
				char c = Character.forDigit((b >> 4) & 0xF,0x10);
				if (Character.isLetter(c)) c = Character.toUpperCase(c);
				pendingBuffer.append(c);
				c = Character.forDigit(b & 0xF,0x10);
				if (Character.isLetter(c)) c = Character.toUpperCase(c);
				pendingBuffer.append(c);
			}
			pendingBuffer.writeTo(writer);
			pendingBuffer.reset();
		}
	}

	@Override
	public final void flush() throws IOException {
		// The pending run is encoded before the parent flush, so it reaches the destination.
		flushPending();
		super.flush();
	}
	
	@Override
	public final void write(String cbuf, int off, int len) throws IOException {
		super.write(cbuf, off, len);
		// Encoding the pending run after each String write leaves nothing pending, so a surrogate
		// split across String writes is not joined.
		flushPending();
	}
	
	@Override
	public final void write(char[] cbuf, int off, int len) throws IOException {
		// A zero or negative length writes nothing and keeps the pending state.
		if (len<=0) return;
		
		final int end = off + len;
		
		int beforeRange = off;
		char c;
		while (off < end) {
			// The previous call ended in a high surrogate: its low surrogate joins the pending
			// run; any other character clears the flag and is processed again without advancing
			// off.
			if (pendingSurrogate) {
				pendingSurrogate = false;
				c = cbuf[off];
				if (!isLowSurrogate(c)) {
					continue;  // Don't increase offset, just copy it in normal process
				}
				if (pendingBuffer == null) {
					pendingBuffer = new CharArrayWriter();
				}
				pendingBuffer.write(c);
				beforeRange = writeRange(writer, cbuf, beforeRange, off);
			}
			else {
				c = cbuf[off];
				// A safe character ends the pending run, which must be encoded first to keep the
				// output in order.
				if (safeChars.get(c)) {
					encodePending();
					if (c==' ') {
						beforeRange = writeRange(writer, cbuf, beforeRange, off);
						writer.append('+');
					}
				}
				else {
					// Copied text before an unsafe character is written first so the output stays
					// in order.
					beforeRange = writeRange(writer, cbuf, beforeRange, off);
					if (pendingBuffer == null) {
						pendingBuffer = new CharArrayWriter();
					}
					pendingBuffer.write(c);
					off++;  // next char
					// A high surrogate takes its low surrogate along so the pair is encoded as one
					// code point, e.g. U+1F600 gives %F0%9F%98%80 in UTF-8; a high surrogate
					// ending the array sets pendingSurrogate.
					if (Character.isHighSurrogate(c)) { // Code units in the range '\uD800' to '\uDBFF' are known as the high-surrogates
						if (off<end) {
							c = cbuf[off];
							if (isLowSurrogate(c)) {
								pendingBuffer.write(c);
								off++;
								beforeRange = off;
							}
						}
						else {
							pendingSurrogate = true;
						}
					}
					// off has already moved past the consumed characters.
					continue;
				}
			}
			
			off++;  // next char
		}

		// Copied text left after the loop is written; a pending run stays buffered until a safe
		// character, a flush or a String write.
		writeRange(writer, cbuf, beforeRange, end);
		
	}
}
