package de.zentedor.tools.zxing.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import app.barcode.CroppedLuminanceSource;
import app.camera.CameraHandler;
import app.camera.CameraManager;
import app.docs.DocumentHandler;
import app.docs.QrHistory;
import barcode.parsed.ResultHandlerFactory;
import de.zentedor.tools.ui.CameraView;
import scan.ScanSettings;

/**
 * Camera view that reads codes from the preview frames. A code found is stored in the scan history,
 * whose action goes to the intent listener; the decode listener, if set, gives the camera config
 * and scan settings and hears of each result. Without one, QR codes are looked for.
 */
public class CsZxingCameraView extends CameraView {
	private static final int MSG_FRAME = 1;

	private final MultiFormatReader reader = new MultiFormatReader();
	private CameraConfig cameraConfig = new CameraConfig(false);
	private ScanSettings scanSettings = new ScanSettings(BarcodeFormat.QR_CODE);
	private DocumentHandler intentListener;
	private ScannerHost decodeListener;

	public CsZxingCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setIntentListener(DocumentHandler listener) {
		intentListener = listener;
	}

	public final void setDecodeListener(ScannerHost listener) {
		decodeListener = listener;
		cameraConfig = listener.getCameraConfig();
		scanSettings = listener.getScanSettings();
	}

	@Override
	protected CameraHandler createMessageHandler() {
		return new DecodeHandler(this, getCameraManager());
	}

	/**
	 * Null when the frame holds no code of the formats looked for.
	 */
	final Result decodeFrame(CroppedLuminanceSource source) {
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), scanSettings.getHints());
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	final void onDecoded(final Result result, final Bitmap image) {
		final Context context = getContext();
		QrHistory.getInstance(context, intentListener).handleScan(context, result, ResultHandlerFactory.create(context, result), image);

		final ScannerHost host = decodeListener;
		if (host != null) {
			host.getHandler().post(new Runnable() {
				@Override
				public void run() {
					host.onBarcodeResult(result, image);
				}
			});
		}
	}

	/**
	 * How preview frames are read: mirrored for a camera whose image comes mirrored.
	 */
	public static final class CameraConfig {
		private final boolean mirror;

		public CameraConfig(boolean mirror) {
			this.mirror = mirror;
		}
	}

	/**
	 * Starts the preview and asks for one frame after the other until a code is found; a new handler
	 * (after the next resume) scans again.
	 */
	private static final class DecodeHandler extends CameraHandler {
		private final CsZxingCameraView owner;

		DecodeHandler(CsZxingCameraView owner, CameraManager cameraManager) {
			super(cameraManager, true);
			this.owner = owner;
			requestFrame();
		}

		private void requestFrame() {
			getCameraManager().requestPreviewFrame(this, MSG_FRAME);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FRAME) {
				// The size comes turned to the display; the frame itself has the camera's.
				final boolean turned = getCameraManager().isPortrait();
				final int width = turned ? msg.arg2 : msg.arg1;
				final int height = turned ? msg.arg1 : msg.arg2;
				final CroppedLuminanceSource source = new CroppedLuminanceSource((byte[]) msg.obj, width, height, 0, 0, width, height, owner.cameraConfig.mirror);
				final Result result = owner.decodeFrame(source);
				if (result != null) {
					owner.onDecoded(result, source.toBitmap());
				} else {
					requestFrame();
				}
			}
		}

		@Override
		public void stop() {
			super.stop();
			removeMessages(MSG_FRAME);
		}
	}
}
