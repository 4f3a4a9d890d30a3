/*
 * Finds an Aztec symbol in the bitmap's black matrix, reports its corner points to an optional
 * callback hint, then decodes it and packs the text, raw bytes, points and format into a Result.
 * Byte segments and the error-correction level are added as metadata only when the decoder returns
 * them.
 */
package aztec.reader;

import com.google.zxing.common.DecoderResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Without hints, no result-point callback is invoked.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {

        AztecDetectorResult detectionResult = new Detector(image.getBlackMatrix()).detect();
        ResultPoint[] points = detectionResult.getPoints();
        if (hints != null) {
            // The callback receives the detected points before decoding starts, so it is notified
            // even when decoding then fails with a FormatException.
            Object rpcb = hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                ResultPointCallback callback = (ResultPointCallback) rpcb;
                for (ResultPoint point : points) {
                    callback.foundPossibleResultPoint(point);
                }
            }
        }
        // The points in the Result are the detector's points, not anything produced by the
        // decoder.
        DecoderResult decoderResult = new Decoder().decode(detectionResult);

        Result result = new Result(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                points,
                BarcodeFormat.AZTEC);

        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Nothing is kept between calls, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }

}
