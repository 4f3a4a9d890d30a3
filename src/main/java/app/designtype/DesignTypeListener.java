/*
 * Callback for showing a chosen design type from the calling activity.
 */
package app.designtype;

import android.app.Activity;

public interface DesignTypeListener {
	void showDesignType(Activity caller, SptDesignType designType);
}
