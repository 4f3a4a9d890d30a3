package app.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Schnittstelle: Kamera-Zugriff.
 * 
 */
public interface CameraProxy {

  /**
   * Setzt das Kamera-Objekt.
   * 
   * @param camera
   *          Kamera-Objekt.
   * @exception IOException
   *              Falls ein Fehler beim Zugriff auf die Kamera-Hardware auftritt.
   */
  void setCamera(Camera camera) throws IOException;

  /**
   * Liefert die aktuelle Aufloesung der Kamera.
   * 
   * @return Aktuelle Aufloesung der Kamera.
   */
  Point getResolution();

  /**
   * Liefert den Bereich, in dem nach einem Code gesucht wird.
   * 
   * @return Rechteck des Bereichs zur Suche nach einem Code.
   */
  Rect getFramingRect();

} // CameraProxy
