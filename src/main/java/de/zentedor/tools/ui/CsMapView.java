package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The map view named by app.prefs.MapViewCallback; nothing else in the app uses it.
 */
public class CsMapView extends View {

	public CsMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
