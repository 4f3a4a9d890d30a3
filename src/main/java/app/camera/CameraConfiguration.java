package app.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.widget.RelativeLayout;

import java.util.List;

import de.zentedor.tools.ui.ViewUtils;

import app.util.MathUtils;

import app.util2.CameraUtils;
import app.util2.Logger;

/**
 * Klasse: Konfiguration der Kamera.
 * 
 * Die Klasse CameraConfiguration kapselt die gesamte Konfiguration der Kamera.
 * Nachdem die Klasse die Konfiguration der Kamera durchgefuehrt hat, kann auf
 * die eingestellten Werte zugegriffen werden.
 * 
 */
public final class CameraConfiguration {

  /** Aufloesung des Bildschirms. */
  private Point screenResolution = null;

  /** Aufloesung der Kamera. */
  private Point cameraResolution = null;

  /** Aufloesung der Anzeige. */
  private Point previewResolution = null;

  /** Orientierung des Bildschirms. */
  private final boolean portrait;

  /** App-spezifischer Kontext. */
  private final Context context;

  /**
   * Konstruktor.
   * 
   * @param context
   *          App-Kontext.
   */
  protected CameraConfiguration(final Context context) {
    this.context = context;
    // Stores ViewUtils.isPortrait(context), fixed for this object's lifetime.
    // applyOrientation, rotateRect and rotateRectInto swap axes only when this flag is true.
    this.portrait = ViewUtils.isPortrait(context);
  }

  /**
   * Fuehrt die Basis-Konfiguration der Kamera durch.
   * 
   * @param parameters
   *          Parameter, an denen die Veraenderungen vorgenommen werden. <br>
   *          Die Vereanderungen muessen von aussen ueber ein expliziten Aufruf
   *          von {@link Camera#setParameters(Camera.Parameters)} angewandt
   *          werden.
   * @param safeMode
   *          Schalter, der an die Konfiguration weitergereicht wird.
   * @return Ergebnis der Konfiguration.
   */
  private final boolean applyBasicParameters(final Camera.Parameters parameters, final boolean safeMode) {
    return CameraUtils.setBasicParameters(context, parameters, safeMode);
  }

  /**
   * Ermittelt die Aufloesung der Anzeige; jener Kamera-Preview, der sich am
   * besten darstellen laesst.
   * 
   * @param parameters
   *          Parameter der Kamera.
   * @param screenResolution
   *          Aufloesung der Anzeige.
   * @param previewResolution
   *          Aufloesung, die zur Anzeige verwendet wird.
   * @param realPreviewResolution
   *          Aufloesung der Kamera.
   */
  private final void findBestPreviewSize(final Camera.Parameters parameters, final Point screenResolution, final Point previewResolution, final Point realPreviewResolution) {
    final Point realPreviewOrigin = new Point(0, 0);
    final Point testPreviewOrigin = new Point(0, 0);

    final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

    // Float.MIN_VALUE is the smallest positive float. So before any pick, the first condition
    // below already holds for a candidate whose deviation is zero or negative.
    float diffLast = Float.MIN_VALUE;
    float diffBest = Float.MAX_VALUE;
    float diffTest;
    float diffTestAbs;

    // Markiert, ob noch keine Groesse gewaehlt wurde.
    boolean first = true;
    for (final Camera.Size size : sizes) {
      realPreviewOrigin.set(size.width, size.height);
      applyOrientation(realPreviewOrigin, testPreviewOrigin);

      // This is the signed deviation of the covering scale from 1. It is zero or negative when the
      // candidate covers the screen in both axes, and positive when it must be enlarged. Screen
      // 1080x1920 with candidate 720x1280 gives 1.5, so +0.5; candidate 1080x1920 gives 1.0, so 0.
      diffTest = computeAspectDiff(testPreviewOrigin, screenResolution, true);
      if (diffTest <= 1.0f) {
        diffTestAbs = 1.0f - diffTest;
        diffTest = -diffTestAbs;
      } else {
        diffTestAbs = diffTest - 1.0f;
        diffTest = diffTestAbs;
      }

      // A candidate wins by a smaller deviation. It also wins when the current pick needs
      // enlarging and this one covers the screen, even if its deviation is larger. Both outputs
      // are written together, so they always describe the same size.
      if ((diffLast > 0.0f && diffTest <= 0.0f) || diffTestAbs < diffBest) {
        diffBest = diffTestAbs;
        diffLast = diffTest;
        first = false;

        realPreviewResolution.set(realPreviewOrigin.x, realPreviewOrigin.y);
        previewResolution.set(testPreviewOrigin.x, testPreviewOrigin.y);
      }
    }

    if (first) {
      final Camera.Size sizeDefault = parameters.getPreviewSize();
      realPreviewOrigin.set(sizeDefault.width, sizeDefault.height);
      applyOrientation(realPreviewOrigin, testPreviewOrigin);
    }
  }

  /**
   * Berechnet das Verhaeltnis, um das bspw. die Kamera von der Anzeige
   * abweicht.
   * 
   * @param cameraResolution
   *          Aufloesung der Kamera.
   * @param screenResolution
   *          Aufloesung der Anzeige.
   * @param push
   *          <b>true</b>: Liefert das groessere der beiden Verhaeltnisse. <br>
   *          <b>false</b>: Liefert das kleinere der beiden Verhaeltnisse.
   * @return Aenderung der Aufloesung der Kamera.
   */
  public static final float computeAspectDiff(final Point cameraResolution, final Point screenResolution, final boolean push) {
    final float max = MathUtils.safeDivide((float) screenResolution.x, cameraResolution.x);
    final float may = MathUtils.safeDivide((float) screenResolution.y, cameraResolution.y);
    // With push, the larger factor is the scale at which the camera image covers the screen in
    // both axes. Screen 1080x1920 over camera 720x1280 gives 1.5 for both.
    return push ? Math.max(max, may) : Math.min(max, may);
  }

  /**
   * Liefert {@link #portrait}.
   * 
   * @return {@link #portrait}.
   */
  public final boolean isPortrait() {
    return this.portrait;
  }

  /**
   * Liefert {@link #previewResolution}.
   * 
   * @return the {@link #previewResolution}.
   */
  public final Point getPreviewResolution() {
    return this.previewResolution;
  }

  /**
   * Verwendet falls noetig die Portrait-Orientierung.
   * 
   * @param from
   *          Ausgangswert; landscape.
   * @param to
   *          gespiegelter Wert, falls noetig; portrait.
   */
  public final void applyOrientation(final Point from, final Point to) {
    // In portrait, x and y are swapped, e.g. (1920, 1080) becomes (1080, 1920). Both values are
    // read before to is written, so from and to may be the same Point.
    final int max = !isPortrait() ? from.x : from.y;
    final int may = !isPortrait() ? from.y : from.x;
    to.set(max, may);
  }

  /**
   * Rotiert einen Rechteck bei Bedarf.
   * 
   * @param point
   *          zu rotierendes Rechteck
   */
  public final void rotateRect(final Rect point) {
    if (isPortrait()) {
      // Mirrors the rectangle across the diagonal: Rect(10, 20, 110, 220) becomes Rect(20, 10,
      // 220, 110).
      point.set(point.top, point.left, point.bottom, point.right);
    }
  }

  /**
   * Rotiert falls noetig uebergebene Rechteck.
   * 
   * @param in
   *          Eingangs-Rechteck; landscape.
   * @param out
   *          Ausgangs-Rechteck, falls noetig rotiert; Portrait.
   */
  public final void rotateRectInto(final Rect in, final Rect out) {
    // All four values are read before out is set, so in and out may be the same Rect.
    final int left = !isPortrait() ? in.left : in.top;
    final int top = !isPortrait() ? in.top : in.left;

    final int right = !isPortrait() ? in.right : in.bottom;
    final int bottom = !isPortrait() ? in.bottom : in.right;

    out.set(left, top, right, bottom);
  }

  /**
   * Liest die Basis-Parameter der Kamera und ermittelt die Aufloesungen.
   * 
   * @param camera
   *          Kamera.
   * @param base
   *          Elternelement, in dem die Vorschau angezeigt wird.
   * @return <b>true</b>: Wenn sich die Aufloesung der Kamera geaendert hat
   *         oder zuvor keine ermittelt war. <br>
   *         <b>false</b>: Andernfalls, oder wenn keine Parameter verfuegbar
   *         sind.
   */
  final boolean initFromCamera(final Camera camera, final RelativeLayout base) {
    final Camera.Parameters parameters = CameraUtils.getParameters(camera);
    if (parameters == null) {
      return false;
    }

    // Measured size of the container; both values are 0 until the layout has been measured.
    final int screenX = base.getMeasuredWidth();
    final int screenY = base.getMeasuredHeight();
    // The Point objects are reused rather than replaced, so a reference handed out by
    // getPreviewResolution keeps showing current values.
    if (screenResolution == null) {
      screenResolution = new Point(screenX, screenY);
    } else {
      screenResolution.set(screenX, screenY);
    }

    if (Logger.enabled) {
      Logger.debug(this, "Screen resolution: " + screenResolution);
    }

    // Null means no camera resolution was known before, which makes the result true.
    Integer cameraResolutionSavedX = null;
    Integer cameraResolutionSavedY = null;

    if (cameraResolution == null) {
      cameraResolution = new Point(0, 0);
    } else {
      cameraResolutionSavedX = cameraResolution.x;
      cameraResolutionSavedY = cameraResolution.y;
    }

    if (previewResolution == null) {
      previewResolution = new Point(0, 0);
    }

    findBestPreviewSize(parameters, screenResolution, previewResolution, cameraResolution);

    if (Logger.enabled) {
      Logger.debug(this, "Camera resolution: Origin: " + cameraResolution);
      Logger.debug(this, "Camera resolution: Show: " + previewResolution);
    }

    // True on the first call, or when the chosen camera size differs, e.g. 1280x720 before and
    // 1920x1080 now.
    return cameraResolutionSavedX == null || cameraResolutionSavedX.intValue() != cameraResolution.x || cameraResolutionSavedY.intValue() != cameraResolution.y;
  }

  /**
   * Prueft, ob der Autofokus-Modus verfuegbar ist.
   * 
   * @param camera
   *          Kamera.
   * @return <b>true</b>: Autofokus-Modus ist verfuegbar. <br>
   *         <b>false</b>: Andernfalls.
   */
  protected final boolean supportsFocusMode(final Camera camera) {
    return CameraUtils.isFocusModeSupported(this.context, camera);
  }

  /**
   * Prueft, ob der Taschenlampen-Modus verfuegbar ist.
   * 
   * @param camera
   *          Kamera.
   * @return <code>true</code>, wenn der Taschenlampen-Modus verfuegbar ist; sonst <code>false</code>.
   */
  protected final boolean supportsTorch(final Camera camera) {
    return CameraUtils.isTorchSupported(this.context, camera);
  }

  /**
   * Konfiguriert die Kamera.
   * 
   * @param camera
   *          Kamera.
   * @param context
   *          Aktivitaet fuer den Kontext.
   * @param invert
   *          Markiert, ob heller/dunkler Code vervendet wird.
   * @param safeMode
   *          Gibt an, ob der sichere Modus aktiv ist.
   */
  final void setDesiredCameraParameters(final Camera camera, final Activity context, final boolean invert, final boolean safeMode) {
    final Camera.Parameters parameters = CameraUtils.getParameters(camera);
    // Display orientation is set even when no parameters can be read.
    CameraUtils.setDisplayOrientation(context, camera);

    if (parameters == null) {
      if (Logger.enabled) {
        Logger.warn(this, "Device error: no camera parameters are available. Proceeding without configuration.");
      }
      return;
    }

    // The basic step receives invert as its flag; only the advanced step receives safeMode.
    applyBasicParameters(parameters, invert);
    CameraUtils.setAdvancedParameters(this.context, parameters, safeMode);

    // Uses the size chosen by initFromCamera. Without a prior call, the camera keeps its current
    // preview size.
    if (cameraResolution != null) {
      parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
    }
    // None of the changes above take effect before this call.
    camera.setParameters(parameters);
  }

  /**
   * Waehlt Dunkel/Hell-Code auf dem Screen aus.
   * 
   * @param camera
   *          Kamera.
   * @param invert
   *          Markiert, ob heller/dunkler Code vervendet wird.
   * @return <b>true</b>: Wenn die Ausführung erfolgreich war.
   */
  protected final boolean applyInversion(final Camera camera, final boolean invert) {
    return CameraUtils.setInverted(this.context, camera, invert);
  }

} // CameraConfiguration
