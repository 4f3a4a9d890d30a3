package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the app's map view, named by app.prefs.MapViewCallback: the map engine that draws
 * and moves the map (tiles, layers) is not part of this project and can't be had here, so this is
 * a plain view that draws nothing. Nothing else in the app uses it.
 */
public class CsMapView extends View {

	public CsMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
