package app.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import app.util2.Logger;

/**
 * Klasse: Preview-Callback.
 * 
 * Die Klasse PreviewCallbackHandler leitet das Bild weiter, das die Kamera per
 * Vorschau darstellt.
 * 
 */
public final class PreviewCallbackHandler implements Camera.PreviewCallback {

  /** Log-Tag. */
  private static final String tag = PreviewCallbackHandler.class.getSimpleName();

  /** Ziel-Handler. */
  private Handler handler;

  /** ID der Nachricht. */
  private int messageId;

  /** Objekt, das die Kamera konfiguriert hat. */
  private final CameraConfiguration configManager;

  /**
   * Konstruktor.
   * 
   * @param config
   *          Konfiguration der Kamera.
   */
  protected PreviewCallbackHandler(final CameraConfiguration config) {
    configManager = config;
  }

  /**
   * Setzt den Ziel-Handler und die ID der Nachricht.
   * 
   * @param handler
   *          (Ziel-)Handler.
   * @param messageId
   *          ID der Nachricht.
   */
  protected final void setHandler(final Handler handler, final int messageId) {
    this.handler = handler;
    this.messageId = messageId;
  }

  @Override
  public void onPreviewFrame(final byte[] data, final Camera camera) {
    final Point cameraResolution = configManager.getPreviewResolution();
    // Read once so that the null check and the send use the same handler.
    final Handler messageHandler = handler;
    if (messageHandler != null) {
      // arg1 and arg2 carry the preview width and height, or 0 before a size is known; obj carries
      // the frame bytes.
      final Message message = messageHandler.obtainMessage(messageId, cameraResolution == null ? 0 : cameraResolution.x, cameraResolution != null ? cameraResolution.y : 0, data);
      message.sendToTarget();
      // One message per setHandler call. Further frames without a new handler are only logged.
      handler = null;
    } else {
      Logger.log(tag, "Got preview callback, but no handler for it");
    }
  }

} // PreviewCallbackHandler
