/*
 * Gives label code index-based access to Painter items and to the hosting Activity.
 */
package label;

import android.app.Activity;

import app.wheel.Painter;

public interface LabelHost {

	Painter itemAt(int i);

	int indexOf(Painter item);

	Activity getActivity();

}
