package app.camera;

import android.os.Handler;

/**
 * Klasse: Handler fuer den Zugriff auf die Kamera.
 * 
 * Die Klasse CameraHandler kann verwendet werden, um die Vorschau der Kamera
 * zu aktivieren oder zu deaktivieren. <br>
 * Zusaetzlich bindet die Klasse {@link CameraManager} mit ein.
 * 
 */
public class CameraHandler extends Handler {

  /** Verwaltet die Kamera-Ressource. */
  private final CameraManager cameraManager;

  /** Gibt an, ob die Kamera automatisch aktiviert wird. */
  private final boolean autoStart;

  /**
   * Konstruktor.
   * 
   * @param cameraManager
   *          Verwaltet die Kamera-Ressource.
   * @param activateCamera
   *          Markiert, ob die Kamera direkt nach der Instanzierung aktiviert
   *          werden soll.
   */
  public CameraHandler(final CameraManager cameraManager, final boolean activateCamera) {
    this.cameraManager = cameraManager;
    this.autoStart = activateCamera;
    // The preview is started only when autoStart is set and a manager exists.
    if (this.autoStart && cameraManager != null) {
      cameraManager.startPreview();
    }
  }

  /**
   * Stoppt den Handler.
   */
  public void stop() {
    // Stops only a preview this handler started itself; with activateCamera false, the caller must
    // stop it.
    if (autoStart && cameraManager != null) {
      cameraManager.stopPreview();
    }
  }

  /**
   * Liefert die {@link #cameraManager}.
   * 
   * @return the {@link #cameraManager}.
   */
  protected CameraManager getCameraManager() {
    return this.cameraManager;
  }

} // CameraHandler
