package aztec.reader;

import common.DecoderResult;

import core.BarcodeFormat;
import core.BinaryBitmap;
import core.DecodeHintType;
import core.Reader;
import core.Result;
import core.ResultMetadataType;
import core.ResultPoint;
import core.ResultPointCallback;

import decoder.Decoder;
import detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) {

        // An exception from detect() or decode() propagates to the caller, so a Result is never
        // built from a partial detection or decode.
        AztecDetectionResult detectionResult = new Detector(image.getBlackMatrix()).detect();
        ResultPoint[] points = detectionResult.getPoints();
        if (hints != null) {
            // The hint value is cast unchecked, so a value that is not a ResultPointCallback
            // throws ClassCastException here.
            Object rpcb = hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                ResultPointCallback callback = (ResultPointCallback) rpcb;
                // Callbacks fire before decoding, so they also see points of symbols that later
                // fail to decode.
                for (ResultPoint point : points) {
                    callback.foundPossibleResultPoint(point);
                }
            }
        }
        DecoderResult decoderResult = new Decoder().decode(detectionResult);

        Result result = new Result(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                points,
                BarcodeFormat.AZTEC);

        // Metadata keys are added only when the decoder supplied a value, so an absent key means
        // none was produced.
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
     * No state is kept between decode calls, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }

}
