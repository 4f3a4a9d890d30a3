/*
 * Turns corrected MaxiCode datawords and a mode number into a DecoderResult by calling zxing's
 * DecodedBitStreamParser.decode through ZxingInternals. The method is looked up once, when the
 * class loads. FormatException is declared so that decoding failures reach the caller as zxing
 * reports them.
 */
package app.decode;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import barcode.ZxingInternals;

import java.lang.reflect.Method;

/**
 * Turns corrected MaxiCode datawords into text through zxing's DecodedBitStreamParser.
 */
final class DatawordDecoder {
    private static final Method DECODE = ZxingInternals.method("com.google.zxing.maxicode.decoder.DecodedBitStreamParser", "decode", byte[].class, int.class);

    private DatawordDecoder() {
    }

    static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
        // The receiver is null because decode is called as a static method.
        return (DecoderResult) ZxingInternals.invoke(DECODE, null, bytes, mode);
    }
}
