/*
 * Pairs the ExtendedCallbacks marker with the select, activate, swipe, dismiss and hover
 * callbacks, so one implementation carries both types. It adds no methods, and there is no load
 * variant.
 */
package app.ui.base;

public abstract interface ExtendedCallbacks extends ItemCallbacks
{
	public abstract interface ExtendedSelectCallback extends ExtendedCallbacks,ItemCallbacks.SelectCallback
	{

	}

	public abstract interface ExtendedActivateCallback extends ExtendedCallbacks,ItemCallbacks.ActivateCallback
	{

	}

	public abstract interface ExtendedSwipeCallback extends ExtendedCallbacks,ItemCallbacks.SwipeCallback
	{

	}

	public abstract interface ExtendedDismissCallback extends ExtendedCallbacks,ItemCallbacks.DismissCallback
	{

	}

	public abstract interface ExtendedHoverCallback extends ExtendedCallbacks,ItemCallbacks.HoverCallback
	{

	}
}
