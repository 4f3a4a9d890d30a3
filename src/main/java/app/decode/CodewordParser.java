/*
 * Reads the raw codewords of a sampled MaxiCode grid through zxing's BitMatrixParser, which is
 * reached by reflection through ZxingInternals. The constructor and the readCodewords method are
 * looked up once, when the class loads, and shared by all instances. Each instance holds one
 * parser built from its BitMatrix.
 */
package app.decode;

import com.google.zxing.common.BitMatrix;

import barcode.ZxingInternals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reads the codewords of a sampled MaxiCode grid through zxing's BitMatrixParser.
 */
final class CodewordParser {
    private static final String ZXING_CLASS = "com.google.zxing.maxicode.decoder.BitMatrixParser";
    private static final Constructor<?> CREATE = ZxingInternals.constructor(ZXING_CLASS, BitMatrix.class);
    private static final Method READ = ZxingInternals.method(ZXING_CLASS, "readCodewords");

    private final Object parser;

    CodewordParser(BitMatrix bits) {
        parser = ZxingInternals.create(CREATE, bits);
    }

    byte[] readCodewords() {
        // The reflective result is cast back to the byte array that readCodewords returns.
        return (byte[]) ZxingInternals.invoke(READ, parser);
    }
}
