/*
 * Acts as a single shared object that a camera scanner view asks for its configuration, its
 * barcode formats and a main-thread handler. It reports each scan to the log. The same object also
 * answers the document actions triggered from scan history, and it returns false for every one of
 * them. It creates its fields once and never changes them, so every caller sees the same config,
 * settings and handler.
 */
package app.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Date;
import java.util.List;

import app.docs.DocumentHandler;
import app.util2.Logger;
import de.zentedor.tools.zxing.ui.CsZxingCameraView;
import de.zentedor.tools.zxing.ui.ScannerHost;
import scan.ScanSettings;

/**
 * Host of the free QR scanner and handler of its history. It takes over no action: each answer
 * false leaves a scanned or picked entry to QrHistory's own action (IntentHelper, dialogs). The
 * scanner looks for QR codes and product codes (EAN, UPC).
 */
public final class ScanResultHandler implements ScannerHost, DocumentHandler {
	/**
	 * Created on first use by getInstance. No synchronisation is used, so this relies on being
	 * called from one thread.
	 */
	private static ScanResultHandler instance;

	/**
	 * A single config object is shared by every camera view that this host serves.
	 */
	private final CsZxingCameraView.CameraConfig cameraConfig = new CsZxingCameraView.CameraConfig(false);
	/**
	 * The scanner accepts five formats: QR_CODE, EAN_13, EAN_8, UPC_A and UPC_E.
	 */
	private final ScanSettings scanSettings = new ScanSettings(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ScanResultHandler() {
	}

	public static ScanResultHandler getInstance() {
		if (instance == null) {
			instance = new ScanResultHandler();
		}
		return instance;
	}

	/**
	 * Returns the same singleton, exposed through its DocumentHandler side.
	 */
	public static DocumentHandler getHistory() {
		return getInstance();
	}

	@Override
	public CsZxingCameraView.CameraConfig getCameraConfig() {
		return cameraConfig;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public ScanSettings getScanSettings() {
		return scanSettings;
	}

	@Override
	public void onBarcodeResult(Result result, Bitmap barCode) {
		// The message string is built only when logging is on. Nothing else is done with the
		// result or the bitmap.
		if (Logger.enabled) Logger.info(this, "Scanned " + result.getBarcodeFormat() + ": " + result.getText());
	}

	@Override
	public boolean openAttachments(Context context, String[] files, String diag) {
		// Each DocumentHandler method from here on ignores its arguments and returns false.
		return false;
	}

	@Override
	public boolean openFile(Context context, String file) {
		return false;
	}

	@Override
	public boolean openUrl(Context context, String url) {
		return false;
	}

	@Override
	public boolean sendMail(Context context, String email, String subject, String text) {
		return false;
	}

	@Override
	public boolean saveRecord(Context context, String category, String title, List<String> fieldIds, List<String> fieldTypes, List<String> fieldSubtypes, List<String> fieldTitles, List<String> fieldDiags, List<String> fieldValues) {
		return false;
	}

	@Override
	public boolean openPdf(Context context, String file) {
		return false;
	}

	@Override
	public boolean createAppointment(Context context, String title, String desc, Date start, Date end, String location) {
		return false;
	}

	@Override
	public boolean openMap(Context context, String location) {
		return false;
	}

	@Override
	public boolean openBrowser(Context context, String url) {
		return false;
	}

	@Override
	public boolean sendWithAttachment(Context context, String email, String subject, String text) {
		return false;
	}

	@Override
	public boolean openDocument(Context context, String file) {
		return false;
	}

	@Override
	public boolean showLocation(Context context, double lat, double lon, double zoom) {
		return false;
	}
}
