/*
 * Decodes a MaxiCode symbol only when the PURE_BARCODE hint is present, treating the image as the
 * bare symbol with no rotation or perspective to correct. decode binarizes the image, and
 * sampleGrid maps the bounding box of the black pixels onto a 30 by 33 module grid. The ZXing
 * MaxiCode decoder then turns that grid into text, raw bytes and an optional error correction
 * level, which are packed into a Result. Any failure, checked or not, leaves decode unchanged
 * through sneakyThrow.
 */
package barcode.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import java.util.Map;

public final class MaxiCodeDecoder implements Reader
{
    /**
     * Shared by every result, because sampling finds no finder pattern whose position could be
     * reported.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final com.google.zxing.maxicode.decoder.Decoder decoder = new com.google.zxing.maxicode.decoder.Decoder();

    @Override
    public Result decode(final BinaryBitmap image)
    {
        // With null hints the pure-barcode check below fails, so this overload always ends in
        // NotFoundException.
        return decode(image, null);
    }

    @Override
    public Result decode(final BinaryBitmap image, final Map<DecodeHintType, ?> hints)
    {
        try {
            // Only the hint's presence is tested, not its value, so a mapping to false still
            // enables decoding.
            if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
                throw NotFoundException.getNotFoundInstance();
            }

            final BitMatrix bits = sampleGrid(image.getBlackMatrix());
            final com.google.zxing.common.DecoderResult decoderResult = decoder.decode(bits, hints);
            final Result result =
                new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
            final String ecLevel = decoderResult.getECLevel();
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }

            return result;
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void reset()
    {
    }

    private static BitMatrix sampleGrid(final BitMatrix image) throws NotFoundException
    {
        // Holds left, top, width and height of the box around all set pixels, or null for an
        // all-white image.
        final int[] enclosingRectangle = image.getEnclosingRectangle();
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        final int left = enclosingRectangle[0];
        final int top = enclosingRectangle[1];
        final int width = enclosingRectangle[2];
        final int height = enclosingRectangle[3];

        // The fixed MaxiCode layout of 33 rows of 30 modules, stored column by row.
        final int matrixWidth = 30;
        final int matrixHeight = 33;
        final BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // Samples each row at the middle of its band: with height 330, row 0 reads top + 165 /
            // 33 = top + 5 and row 1 reads top + 495 / 33 = top + 15.
            final int iy = top + (y * height + height / 2) / matrixHeight;
            // With width 300, column 0 of an even row reads left + 150 / 30 = left + 5, while in
            // an odd row the extra 150 gives left + 300 / 30 = left + 10.
            for (int x = 0; x < matrixWidth; x++) {
                // odd rows are shifted by half a module width
                final int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / matrixWidth;
                // A black pixel at the sample point marks the module as dark; everything else
                // stays unset.
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }

        return bits;
    }

    // rethrows checked decoding exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original throwable is thrown as it is; the
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
        // sees the path end, and the method never returns.
        throw (T) thrown;
    }
}
