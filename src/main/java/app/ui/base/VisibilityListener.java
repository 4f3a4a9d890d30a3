/*
 * Listener told when a CameraView is shown or hidden.
 */
package app.ui.base;

import de.zentedor.tools.ui.CameraView;

public abstract interface VisibilityListener
{
	void onShown(CameraView panel);
	void onHidden(CameraView panel);
}
