/*
 * Reads MaxiCode codewords from a bit matrix, runs Reed-Solomon correction over the MaxiCode
 * GF(64) field and hands the corrected data words to DatawordDecoder. The primary block (codewords
 * 0-19) is corrected first, because the mode it carries, in the low four bits of codeword 0,
 * decides the size of the secondary block. The secondary block is corrected as two interleaved
 * halves, even positions and then odd positions.
 */
package app.decode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

public final class MaxiCodeDecoder {
    private final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    /**
     * Mode 0 takes every codeword, mode 1 the even indices and mode 2 the odd indices, packed at i
     * / divisor. For 84 + 40 codewords, mode 1 passes 62 values with 20 correction symbols. Only
     * data positions are written back, and any decoding failure becomes a ChecksumException.
     */
    private void correctErrors(byte[] codeWords, int start, int dataCodeWords, int ecCodewords, int mode)
            throws ChecksumException {
        int codewordsInts = dataCodeWords + ecCodewords;
        int divisor = mode == 0 ? 1 : 2;
        int[] received = new int[codewordsInts / divisor];
        for (int i = 0; i < codewordsInts; i++) {
            if (mode == 0 || i % 2 == (mode - 1)) {
                received[i / divisor] = codeWords[i + start] & 0xFF;
            }
        }
        try {
            decoder.decode(received, ecCodewords / divisor);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }
        for (int i = 0; i < dataCodeWords; i++) {
            if (mode == 0 || i % 2 == (mode - 1)) {
                codeWords[i + start] = (byte) received[i / divisor];
            }
        }
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints)
            throws ChecksumException, FormatException {
        CodewordParser parser = new CodewordParser(bits);
        byte[] codewords = parser.readCodewords();

        // Codewords 0-9 are primary data and 10-19 are their error correction codewords.
        correctErrors(codewords, 0, 10, 10, 0);
        int mode = codewords[0] & 0x0F;
        byte[] datawords;
        // Modes 2-4 use 84 data and 40 correction codewords in the secondary block, and mode 5
        // uses 68 and 56; any other mode is rejected.
        switch (mode) {
            case 2:
            case 3:
            case 4:
                correctErrors(codewords, 20, 84, 40, 1);
                correctErrors(codewords, 20, 84, 40, 2);
                datawords = new byte[94];
                break;
            case 5:
                correctErrors(codewords, 20, 68, 56, 1);
                correctErrors(codewords, 20, 68, 56, 2);
                datawords = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }

        // Builds the data words from the 10 primary data codewords followed by the secondary data,
        // skipping the primary correction codewords at 10-19. This gives 94 = 10 + 84 or 78 = 10 +
        // 68 bytes.
        System.arraycopy(codewords, 0, datawords, 0, 10);
        System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

        return DatawordDecoder.decode(datawords, mode);
    }
}
