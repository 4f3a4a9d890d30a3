/*
 * Callback interface whose single method receives a CsMapView and an integer action code.
 */
package app.prefs;

import de.zentedor.tools.ui.CsMapView;

public interface MapViewCallback
{
	void onMapViewAction(CsMapView mapView, int action);
}

/* EOF */
