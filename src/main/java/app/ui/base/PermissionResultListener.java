/*
 * Receives the outcome of a permission request together with a precomputed allGranted flag, and
 * returns a boolean.
 */
package app.ui.base;

import de.zentedor.tools.ui.BaseActivity;

public abstract interface PermissionResultListener
{
	boolean onRequestPermissionsResult(BaseActivity activity,int requestCode,String[] permissions,int[] grantResults,boolean allGranted);
}
