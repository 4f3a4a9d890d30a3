package app.util2;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Helpers around android.hardware.Camera: parameters, focus, torch, orientation and inversion.
 */
@SuppressWarnings("deprecation")
public final class CameraUtils {

	private CameraUtils() {
	}

	/** Uri.fromFile may be shared with other apps only before Android 7. */
	public static final boolean supportsFileUri() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	public static final boolean hasCamera(Context context) {
		return Camera.getNumberOfCameras() > 0;
	}

	public static final boolean hasMultipleCameras(Context context) {
		return Camera.getNumberOfCameras() > 1;
	}

	/** Keeps the screen on while the camera runs. */
	public static final void setCameraActive(Activity activity, boolean active) {
		if (active) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** Null for a null camera or when the driver fails. */
	public static final Camera.Parameters getParameters(Camera camera) {
		if (camera != null) {
			try {
				return camera.getParameters();
			} catch (RuntimeException e) {
				Logger.error(CameraUtils.class, e, true);
			}
		}
		return null;
	}

	private static final boolean supports(List<String> values, String value) {
		return values != null && values.contains(value);
	}

	/**
	 * Sets the focus mode: in safe mode plain auto focus, else continuous focus where the camera has
	 * it. False when no such mode is supported.
	 */
	public static final boolean setBasicParameters(Context context, Camera.Parameters parameters, boolean safeMode) {
		final List<String> modes = parameters.getSupportedFocusModes();
		if (!safeMode && supports(modes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else if (supports(modes, Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		} else {
			return false;
		}
		return true;
	}

	/** Outside safe mode: barcode scene mode and video stabilisation where supported. */
	public static final void setAdvancedParameters(Context context, Camera.Parameters parameters, boolean safeMode) {
		if (safeMode) {
			return;
		}
		if (supports(parameters.getSupportedSceneModes(), Camera.Parameters.SCENE_MODE_BARCODE)) {
			parameters.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
		}
		if (parameters.isVideoStabilizationSupported()) {
			parameters.setVideoStabilization(true);
		}
	}

	public static final boolean isFocusModeSupported(Context context, Camera camera) {
		final Camera.Parameters parameters = getParameters(camera);
		return parameters != null && supports(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO);
	}

	public static final boolean isTorchSupported(Context context, Camera camera) {
		final Camera.Parameters parameters = getParameters(camera);
		return parameters != null && supports(parameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_TORCH);
	}

	/** Turns the preview of the first back camera to the display's rotation. */
	public static final void setDisplayOrientation(Context context, Camera camera) {
		if (camera == null) {
			return;
		}
		final Camera.CameraInfo info = new Camera.CameraInfo();
		final int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				break;
			}
		}
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
		camera.setDisplayOrientation((info.orientation - rotation * 90 + 360) % 360);
	}

	/** Shows the preview in negative colours, or normal ones. False when the camera cannot. */
	public static final boolean setInverted(Context context, Camera camera, boolean invert) {
		final Camera.Parameters parameters = getParameters(camera);
		if (parameters == null || !supports(parameters.getSupportedColorEffects(), Camera.Parameters.EFFECT_NEGATIVE)) {
			return false;
		}
		parameters.setColorEffect(invert ? Camera.Parameters.EFFECT_NEGATIVE : Camera.Parameters.EFFECT_NONE);
		camera.setParameters(parameters);
		return true;
	}
}
