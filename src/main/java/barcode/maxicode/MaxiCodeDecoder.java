package barcode.maxicode;

import e2.a_2;
import e2.c_2;
import e2.e_2;
import e2.i_2;
import e2.j_2;
import e2.l_2;
import e2.m_2;
import e2.n_2;

import j2.b_2;

import java.util.Map;

public final class MaxiCodeDecoder implements j_2
{
    private static final n_2[] NO_POINTS = new n_2[0];

    private final q2.c_2 decoder = new q2.c_2();

    @Override
    public l_2 a(final c_2 image, final Map<e_2, ?> hints)
    {
        try {
            // Only pure barcode images are handled; without the PURE_BARCODE hint decoding fails
            // at once.
            if (hints == null || !hints.containsKey(e_2.PURE_BARCODE)) {
                throw i_2.a();
            }

            final b_2 bits = sampleGrid(image.a());
            final j2.e_2 decoderResult = decoder.b(bits, hints);
            final l_2 result =
                new l_2(decoderResult.e(), decoderResult.d(), NO_POINTS, a_2.MAXICODE);
            // The error-correction level is attached only when the decoder reports one.
            final String ecLevel = decoderResult.b();
            if (ecLevel != null) {
                result.h(m_2.ERROR_CORRECTION_LEVEL, ecLevel);
            }

            return result;
        } catch (final Throwable thrown) {
            // sneakyThrow always throws, rethrowing the original throwable unwrapped; the outer
            // throw only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void reset()
    {
    }

    private static b_2 sampleGrid(final b_2 image) throws i_2
    {
        final int[] enclosingRectangle = image.d();
        // A null rectangle leaves nothing to sample, so decoding fails.
        if (enclosingRectangle == null) {
            throw i_2.a();
        }

        final int left = enclosingRectangle[0];
        final int top = enclosingRectangle[1];
        final int width = enclosingRectangle[2];
        final int height = enclosingRectangle[3];

        // The sampled grid is always 30 modules wide and 33 high.
        final int matrixWidth = 30;
        final int matrixHeight = 33;
        final b_2 bits = new b_2(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            // Samples each module at its centre; for height 330, row 0 reads top + 165 / 33 = top
            // + 5.
            final int iy = top + (y * height + height / 2) / matrixHeight;
            for (int x = 0; x < matrixWidth; x++) {
                // odd rows are shifted by half a module width
                final int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / matrixWidth;
                if (image.b(ix, iy)) {
                    bits.i(x, y);
                }
            }
        }

        return bits;
    }

    // rethrows checked decoding exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
