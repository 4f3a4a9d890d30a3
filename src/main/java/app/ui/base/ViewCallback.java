/*
 * Callback that receives a view once it has been bound.
 */
package app.ui.base;

import android.view.View;

public abstract interface ViewCallback
{
	void onViewBound(View view);
}
