/*
 * Root marker for item callbacks, with six single-method sub-interfaces. Each one receives a
 * BaseActivity for a different item event: select, activate, swipe, dismiss, hover or load.
 */
package app.ui.base;

import de.zentedor.tools.ui.BaseActivity;

public abstract interface ItemCallbacks
{
	public abstract interface SelectCallback extends ItemCallbacks
	{
		void onSelect(BaseActivity ba);
	}
	
	public abstract interface ActivateCallback extends ItemCallbacks
	{
		void onActivate(BaseActivity ba);
	}
	
	public abstract interface SwipeCallback extends ItemCallbacks
	{
		void onSwipe(BaseActivity ba);
	}
	
	public abstract interface DismissCallback extends ItemCallbacks
	{
		void onDismiss(BaseActivity ba);
	}
	
	public abstract interface HoverCallback extends ItemCallbacks
	{
		void onHover(BaseActivity ba);
	}

	public abstract interface LoadCallback extends ItemCallbacks
	{
		void onLoad(BaseActivity ba);
	}
}
