/*
 * Supplies a scanner with camera config, handler and scan settings, and receives each decoded
 * result with its bitmap.
 */
package de.zentedor.tools.zxing.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import scan.ScanSettings;

public interface ScannerHost {
	CsZxingCameraView.CameraConfig getCameraConfig();

	Handler getHandler();

	ScanSettings getScanSettings();

	void onBarcodeResult(Result result, Bitmap barCode);
}
