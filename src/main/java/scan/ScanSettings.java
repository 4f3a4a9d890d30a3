package scan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * The barcode formats a scanner looks for, as zxing decode hints.
 */
public final class ScanSettings {
	private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

	public ScanSettings(BarcodeFormat... formats) {
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(formats));
	}

	public Map<DecodeHintType, ?> getHints() {
		return hints;
	}
}
