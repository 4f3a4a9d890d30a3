/*
 * Runs the barcode camera view inside a host activity on Robolectric's camera shadow. A back
 * camera and the camera permission are set up, the view is wired to ScanResultHandler and started,
 * and a synthetic preview frame holding a QR code is pushed through the preview callback; the test
 * then expects the decoded link to be opened with ACTION_VIEW and stored as the first history
 * entry in descending order. qrFrame renders the text with ZXing's QRCodeWriter into an NV21
 * buffer, and find searches the view tree depth first for the first view of a type. A second test
 * toggles the torch button twice.
 */
package de.zentedor.tools.zxing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.camera.CameraManager;
import app.docs.QrHistory;
import app.scan.ScanResultHandler;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsImageView;
import de.zentedor.zvplan.app.R;

@RunWith(RobolectricTestRunner.class)
public class CsZxingCameraViewTest {
	public static class Host extends BaseActivity {
		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
			setContentView(R.layout.cs_lay_simple_zxing_cam_view);
		}
	}

	/** NV21 frame: the Y plane from the matrix, then neutral chroma. */
	static byte[] qrFrame(String text, int width, int height) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		// NV21 holds width*height luma bytes followed by half as many chroma bytes; at 640 by 480
		// that is 307200 + 153600 = 460800.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0x80);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark QR modules become luma 0 and light ones 0xFF, so the decoder sees black on
				// white.
				frame[y * width + x] = matrix.get(x, y) ? 0 : (byte) 0xFF;
			}
		}
		return frame;
	}

	/**
	 * Pre-order search: the view itself is checked before its children, the first match in child
	 * order wins, and null comes back when nothing matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aFrameWithAQrCodeIsStoredAndItsLinkOpened() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Host host = Robolectric.buildActivity(Host.class).setup().get();

		CsZxingCameraView view = host.findViewById(R.id.cs_zxcvSimple);
		view.setDecodeListener(ScanResultHandler.getInstance());
		view.setIntentListener(ScanResultHandler.getInstance());
		view.setup(host, 45064, true, true);
		// Robolectric has no real surface, so the TextureView's listener is called by hand with a
		// 640 by 480 size and a null texture, letting the view bring up the camera.
		find(view, TextureView.class).getSurfaceTextureListener().onSurfaceTextureAvailable(null, 640, 480);

		CameraManager manager = view.getCameraManager();
		Point size = manager.getPreviewResolution();
		// the screen is portrait, so the preview is turned upright
		assertTrue(size.y > size.x);
		// The frame is laid out in the camera's landscape orientation, so the upright preview size
		// is swapped back when the screen is portrait.
		int width = manager.isPortrait() ? size.y : size.x;
		int height = manager.isPortrait() ? size.x : size.y;
		// The camera is a private field of CameraManager, read through reflection so its shadow
		// can be reached.
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		// Hands the frame over as if the camera had produced it; the idle that follows lets
		// results posted to the main looper arrive.
		shadowOf((Camera) field.get(manager)).invokePreviewCallback(qrFrame("https://www.example.de/heizung", width, height));
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://www.example.de/heizung", started.getDataString());
		// The scanned link must be at index 0 of the history listed in descending order.
		assertEquals("https://www.example.de/heizung", QrHistory.getInstance(host, ScanResultHandler.getHistory())
				.listItems(QrHistory.SortOrder.otDescending).get(0).getPrimaryText());
	}

	@Test
	public void theTorchButtonSwitchesTheInversionOnAndOff() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		CsZxingCameraView view = host.findViewById(R.id.cs_zxcvSimple);
		// the torch button is the first of the two buttons
		View torch = find(view, CsImageView.class);
		torch.performClick();
		// No camera is set up in this test; the torch state is checked only as the flag on the
		// view.
		assertTrue(view.isTorchOn());
		torch.performClick();
		assertFalse(view.isTorchOn());
	}
}
