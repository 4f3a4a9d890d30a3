/*
 * Keeps a bundle of selection data plus a list of group ids. It travels as a Parcelable inside an
 * IntentBundle under the ViewRes.selectionState key. fromState reads it back, saveTo writes it in,
 * and resolveGroup copies it into a request only for groups it covers. writeToParcel writes the
 * bundle and then the ids, and CREATOR reads them in that same order.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.resources.ViewRes;
import app.util2.BundleWrapper;
import app.util2.IntentBundle;
import app.util2.ParcelUtils;

public final class SelectionState extends BundleWrapper implements Parcelable
{
	private static final int KEY = ViewRes.selectionState;
	/**
	 * An empty id list matches every group in containsId.
	 */
	public static final int[] EMPTY_IDS = new int[0];

	private final int[] ids;

	private SelectionState(Bundle state,int[] ids)
	{
		super(state);

        this.ids = ids;
	}
	
	public static final SelectionState fromState(Context context,IntentBundle ib)
	{
		// A null holder yields null without reading anything.
		return(ib != null) ? restore(context.getClassLoader(),ib) : null;
	}

	private static final SelectionState restore(ClassLoader classLoader,IntentBundle ib)
	{
		SelectionState ss = ib.getParcelableAt(KEY);
		if(ss != null)
		{
            ss.setClassLoader2(classLoader);
		}
		return ss;
	}
	
	private final IntentRequest createGroup(Context context,int groupId)
	{
		if(containsId(groupId))
		{
			IntentRequest ib = IntentRequest.createEmpty();
			
			saveTo(ib);
			
			return ib;
		}
		
		return null;
	}
	
	private final boolean containsId(int groupId)
	{
		int[] ids = this.ids;
		// An empty list covers all groups. For example, ids {} or {3, 7} accept group 7, while ids
		// {3} rejects it.
		if(ids.length == 0)
		{
            return true;
		}

		for(int id : ids)
		{
			if(id == groupId)
			{
				return true;
			}
		}
			
		return false;
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}
	
	/**
	 * With no request, a new one is built only for a covered group, and null is returned
	 * otherwise. A given request is always returned, with the state written in only when the group
	 * is covered.
	 */
	public final IntentRequest resolveGroup(Context context,int groupId,IntentRequest ib)
	{
		if(ib == null)
		{
			return createGroup(context,groupId);
		}
		else if(containsId(groupId))
		{
			saveTo(ib);
		}

		return ib;
	}
	
	public final void saveTo(IntentBundle ib)
	{
		ib.putParcelableAt(KEY,this);
	}

	@Override
	public final void writeToParcel(Parcel dest,int flags)
	{
		// This field order must match createFromParcel.
		getBundleData().writeToParcel(dest,flags);
		ParcelUtils.writeIntArray(dest,ids);
	}

	public static final Creator<SelectionState> CREATOR = new Creator<SelectionState>()
	{

		@Override
		public final SelectionState createFromParcel(Parcel source)
		{
			Bundle state = new Bundle();
			state.readFromParcel(source);
			int[] ids = ParcelUtils.readIntArray(source);
            return new SelectionState(state,ids);
		}

		@Override
		public final SelectionState[] newArray(int size)
		{
			return new SelectionState[size];
		}
	};
}
