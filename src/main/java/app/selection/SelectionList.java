/*
 * Shows a list of keyed valve-table entries as enum-style options: setItems stores the list and
 * sets the option count from its size, and format labels each index with that entry's key name.
 * When getItem finds no entry for an index, the label is null instead of an exception.
 */
package app.selection;

import android.content.Context;
import android.os.Parcelable;

import app.common.ParcelReadable;
import app.options.EnumOptions;
import app.util.CollectionUtils;

import heating.ValveTable;

import java.util.List;

public class SelectionList extends EnumOptions
{
	/**
	 * Parcel restoration goes through create, so a restored list starts with no items until
	 * setItems is called again.
	 */
	public static final Parcelable.Creator<SelectionList> CREATOR = new ParcelReadable.ParcelCreator<SelectionList>()
	{
		@Override
		protected final SelectionList createInstance()
		{
			return create();
		}

		@Override
		public final SelectionList[] newArray(int size)
		{
			return new SelectionList[size];
		}
	};

	private List<? extends ValveTable.Keyed> items = null;

	public final void setItems(List<? extends ValveTable.Keyed> items)
	{
		this.items = items;
		// The count is taken from the same list that format reads, so the option indexes match the
		// list positions.
		super.setCount(CollectionUtils.sizeOf(items));
	}

	private final ValveTable.Keyed getItem(int index)
	{
		return CollectionUtils.getOrNull(items, index);
	}

	@Override
	protected String format(final Context context, int index)
	{
		final ValveTable.Keyed item = getItem(index);
		// Only the key's name is used as the label, so two entries whose keys share a name show
		// identical labels.
		return item == null ? null : item.getKey().getName();
	}

	public static final SelectionList create()
	{
		return new SelectionList();
	}
}
