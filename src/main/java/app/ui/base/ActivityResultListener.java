/*
 * Callback that receives an activity result together with a BaseActivity.
 */
package app.ui.base;

import android.content.Intent;

import de.zentedor.tools.ui.BaseActivity;

public abstract interface ActivityResultListener
{
	void onActivityResult(BaseActivity ba,int requestCode,int resultCode,Intent data);
}
