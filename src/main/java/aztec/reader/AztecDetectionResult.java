package aztec.reader;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.ResultPoint;

/**
 * Detection result of an Aztec symbol that also carries whether the symbol is compact,
 * together with its layer and codeword counts.
 */
public final class AztecDetectionResult extends DetectorResult {
    private final int layers;
    private final int codewords;
    private final boolean compact;

    /**
     * The compact flag and the layer and codeword counts are stored as given, with no range
     * checks, and are only exposed through the getters below.
     */
    public AztecDetectionResult(BitMatrix bits, ResultPoint[] points,
                                boolean compact, int layers, int codewords) {
        super(bits, points);
        this.compact = compact;
        this.layers = layers;
        this.codewords = codewords;
    }

    public int getLayers() {
        return layers;
    }

    public int getCodewords() {
        return codewords;
    }

    public boolean isCompact() {
        return compact;
    }
}
