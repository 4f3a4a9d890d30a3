/*
 * Base for saved view state on top of AbsSavedState. The Parcelable constructor substitutes
 * EMPTY_STATE for a null super state, so subclasses can pass null.
 */
package app.ui.base;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public abstract class SavedStateBase extends AbsSavedState
{	
	protected SavedStateBase(Parcel src,ClassLoader loader)
	{
		super(src,loader);
	}
	
	protected SavedStateBase(Parcelable p)
	{
		super(p != null ? p : AbsSavedState.EMPTY_STATE);
	}
	
	@Override
	public void writeToParcel(Parcel out,int flags)
	{
		super.writeToParcel(out,flags);
	}
}
