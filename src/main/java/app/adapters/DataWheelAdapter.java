/*
 * Feeds a wheel from a PickerColumn: the column supplies the size, the cyclic flag, the starting
 * position and the entries that render each index. Construction attaches the entries, registers
 * this adapter as the column's callback, caches the size and positions the wheel. updateCount must
 * run again when the column's size changes, because lookups wrap by the cached value.
 */
package app.adapters;

import android.content.Context;

import app.picker.PickerColumn;
import app.util.MathUtils;

import de.zentedor.tools.ui.ZeroDateItem;

public final class DataWheelAdapter extends StringWheelAdapter {
	private int itemCount;
	private PickerColumn source;
	
	public DataWheelAdapter(Context context, ZeroDateItem wheel, ChangeListener listener, PickerColumn source) {
		// No string array and a selection of -1 are passed, since this class overrides the count
		// and the text, and setup sets the real position.
		super(context, wheel, listener, null, -1);
		this.source = source;
		setup(context, wheel);
	}
	
	private final int wrapIndex(int index) {
		return MathUtils.remainder(index, itemCount);
	}
	
	private final void setup(Context context, ZeroDateItem wheel) {
		source.attachEntries(context);
		source.setCallback(this);
		updateCount();
		final int length = source.getLength();
		if (source.isCyclic()) {
			// A cyclic wheel reports Integer.MAX_VALUE items, so it starts near the middle.
			// Subtracting the remainder leaves a multiple of itemCount, and adding length gives an
			// index that wraps back to length. With itemCount 10 the base is 1073741820, so length
			// 2 gives 1073741822.
			wheel.setCurrentItem(Integer.MAX_VALUE / 2 - MathUtils.remainder(Integer.MAX_VALUE / 2, itemCount) + length);
		} 
		else
			wheel.setCurrentItem(length);
	}

	@Override
	public final int getItemsCount() {
		// A missing source reports no items, and a cyclic one reports the full int range so the
		// wheel never reaches an end.
		return source != null ? (source.isCyclic() ? Integer.MAX_VALUE : itemCount) : 0;
	}

	@Override
	public final CharSequence getItemText(int index) {
		// Large indexes from a cyclic wheel are folded back by the cached count before the column
		// is asked for the entry.
		index = wrapIndex(index);
	    return source.findEntry(index).getText(context, index);
	}
	
	public final void updateCount() {
		itemCount = source.getTotalSize();
	}
}
