package app.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import app.util2.Logger;

/**
 * Klasse: Autofokus-Callback.
 * 
 * Die Klasse AutoFocusCallbackHandler leitet das Ergebnis eines
 * Autofokus-Vorgangs verzoegert an einen Handler weiter.
 * 
 */
public final class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {

  /** Log-Tag. */
  private static final String TAG = AutoFocusCallbackHandler.class.getSimpleName();

  /** Ziel-Handler. */
  private Handler handler;

  /** ID der Nachricht. */
  private int messageId = 0;

  /** Konstruktor. */
  protected AutoFocusCallbackHandler() {
    /* NOP */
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
  public void onAutoFocus(final boolean success, final Camera camera) {
    if (handler != null) {
      final Message message = handler.obtainMessage(messageId, success ? Boolean.TRUE : Boolean.FALSE);
      // The result reaches the handler 1500 ms after focusing ends. Clearing the handler later
      // does not withdraw a message that is already queued.
      handler.sendMessageDelayed(message, 1500L);
      // Each setHandler call yields at most one message. A further callback without a new
      // setHandler is only logged.
      handler = null;
    } else {
      Logger.log(TAG, "Got auto-focus callback, but no handler for it");
    }
  }

} // AutoFocusCallbackHandler
