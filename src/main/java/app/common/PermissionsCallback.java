package app.common;

import de.zentedor.tools.ui.BaseActivity;

/**
 * Told once about the answer to a permission request.
 */
public interface PermissionsCallback {
	void onPermissionsResult(BaseActivity activity, int requestCode, String[] permissions, int[] grantResults, boolean succeeded, boolean manual);
}
