package app.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.io.IOException;

import app.util2.Logger;

/**
 * Klasse: Verwaltet die Kamera.
 * 
 * Die Klasse CameraManager verwaltet die Kamera-Ressource. Gleichzeitig stellt
 * die Klasse typische Vorgehensweisen beim Umgang mit der Kamera bereit.
 * 
 */
public class CameraManager {

  /** Kamera. */
  protected Camera camera;

  /** Markiert, ob die Kamera die Live-Bilder anzeigt. */
  private boolean previewing = false;

  /** Behandelt Kamera-Konfigurationen. */
  protected final CameraConfiguration configManager;

  /** Behandelt Preview-Callbacks. */
  private final PreviewCallbackHandler previewCallback;

  /** Behandelt Callbacks zum Autofokus. */
  private final AutoFocusCallbackHandler autoFocusCallback;

  /**
   * Konstruktor.
   * 
   * @param context
   *          App-spezifischer Kontext.
   */
  public CameraManager(final Context context) {
    // The configuration is created first because the preview callback keeps a reference to it.
    configManager = new CameraConfiguration(context);
    previewCallback = new PreviewCallbackHandler(configManager);
    autoFocusCallback = new AutoFocusCallbackHandler();
  }

  /**
   * Prueft, ob der Bildschirm im Hochformat dargestellt wird.
   * 
   * @return <b>true</b>: Hochformat. <br>
   *         <b>false</b>: Querformat.
   */
  public final boolean isPortrait() {
    return this.configManager.isPortrait();
  }

  /**
   * Schliesst den Verbindung zur Kamera-Hardware.
   */
  public void closeDriver() {
    if (camera != null) {
      // Resetting the field lets the next openDriver open and configure the hardware again.
      camera.release();
      camera = null;
    }
  }

  /**
   * Gibt die aktuelle Aufloesung der Vorschau zurueck. Kann null sein, wenn bis
   * jetzt keine Vorschau erstellt wurde.
   * 
   * @return Breite und Hoehe der aktuellen Vorschau.
   */
  public final Point getPreviewResolution() {
    return this.configManager.getPreviewResolution();
  }

  /**
   * Rotiert den Erfassungsbereich bei Bedarf in das Zielrechteck.
   * 
   * @param framingRect
   *          Ausrichtung
   * @param rotateFramingRect
   *          Anpassung
   */
  public final void rotateFramingRect(final Rect framingRect, final Rect rotateFramingRect) {
    this.configManager.rotateRectInto(framingRect, rotateFramingRect);
  }

  /**
   * Liefert, ob der Taschenlampen-Modus zur Verfuegung steht.
   * 
   * @return <b>true</b>: Wenn der Taschenlampen-Modus verwendet werden kann. <br>
   *         <b>false</b>: Wenn nicht.
   * 
   */
  public final boolean isTorchSupported() {
    return this.configManager.supportsTorch(this.camera);
  }

  /**
   * Oeffnet die Kamera.
   * 
   * @param cameraProxy
   *          Proxy zum Kamera-Zugriff.
   * @param base
   *          Elternelement, in dem die Vorschau angezeigt wird.
   * @param context
   *          Aktivitaet fuer den Kontext.
   * @param invert
   *          Markiert, ob heller/dunkler Code vervendet wird.
   * @param safeMode
   *          Gibt an, ob der sichere Modus aktiv ist.
   * @throws IOException
   *           Wenn ein Fehler beim Zugriff auf die Kamera-Hardware auftritt.
   */
  public final void openDriver(final CameraProxy cameraProxy, final RelativeLayout base, final Activity context, final boolean invert, final boolean safeMode) throws IOException {
    boolean needConfiguration = false;

    Camera theCamera = camera;
    // An already open camera is reused; only a freshly opened one is always configured.
    if (theCamera == null) {
      theCamera = Camera.open();
      if (theCamera == null) {
        // Camera.open returns null when the device has no back-facing camera.
        throw new IOException();
      }
      camera = theCamera;
      needConfiguration = true;
    }

    // The proxy receives the camera before any configuration is applied.
    cameraProxy.setCamera(theCamera);

    // initFromCamera always runs because it is the left operand; the support checks run only when
    // it returns false. Each XOR term is true when the support flag equals the wanted flag, e.g.
    // torch supported and invert true.
    needConfiguration |= configManager.initFromCamera(theCamera, base)
        || (!configManager.supportsTorch(theCamera) ^ invert)
        || (!configManager.supportsFocusMode(theCamera) ^ safeMode);

    if (needConfiguration) {
      configManager.setDesiredCameraParameters(theCamera, context, invert, safeMode);
    }

    afterOpen(cameraProxy);
  }

  /**
   * Aufgerufen im Anschluss an das Oeffnen der Kamera.
   * 
   * Kann ueberschrieben werden, um spezifische Initialisierungen an der Kamera/CameraProxy vorzunehmen.
   * 
   * @param cameraProxy
   *          Proxy zum Kamera-Zugriff.
   */
  protected void afterOpen(final CameraProxy cameraProxy) {
    // NOP
  }

  /**
   * Setzt den Handler fuer den automatischen Fokus.
   * 
   * @param handler
   *          Verarbeitung.
   * @param message
   *          Schluesselwort der Verarbeitung.
   */
  public final void requestAutoFocus(final Handler handler, final int message) {
    // Focus is requested only during a preview. The handler is set before the request so the
    // result can be delivered; runtime errors are logged and not passed on.
    if (camera != null && previewing) {
      autoFocusCallback.setHandler(handler, message);
      try {
        camera.autoFocus(autoFocusCallback);
      } catch (final RuntimeException re) {
        Logger.error(this, re, true);
      }
    }
  }

  /**
   * Setzt den Handler fuer die Anzeigen-Vorschau an.
   * 
   * @param handler
   *          Verarbeitung.
   * @param message
   *          Schluesselwort der Verarbeitung.
   */
  public final void requestPreviewFrame(final Handler handler, final int message) {
    final Camera theCamera = camera;
    if (theCamera != null && previewing) {
      // The one-shot callback fires for a single frame, matching the single message the handler
      // sends.
      previewCallback.setHandler(handler, message);
      theCamera.setOneShotPreviewCallback(previewCallback);
    }
  }

  /**
   * Waehlt Hell/Dunkel-Code an der Kamera aus.
   * 
   * @param invert
   *          Markiert, ob heller/dunkler Code vervendet wird.
   * @return <b>true</b>: Wenn die Ausführung erfolgreich war.
   */
  public final boolean applyInversion(final boolean invert) {
    return this.configManager.applyInversion(this.camera, invert);
  }

  /**
   * Startet die Vorschau des kamera-Bildes.
   */
  public final void startPreview() {
    final Camera theCamera = camera;
    // Repeated calls while previewing do nothing.
    if (theCamera != null && !previewing) {
      theCamera.startPreview();
      previewing = true;
    }
  }

  /**
   * Stoppt aktive Vorschau des Kamera-Bildes.
   */
  public final void stopPreview() {
    if (camera != null && previewing) {
      camera.stopPreview();
      // Callbacks arriving after the stop only log. Messages already queued, such as a delayed
      // focus result, are still delivered.
      previewCallback.setHandler(null, 0);
      autoFocusCallback.setHandler(null, 0);
      previewing = false;
    }
  }

} // CameraManager
