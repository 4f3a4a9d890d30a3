/*
 * Supplies row views for the wheel: getItem inflates the item layout only when no reusable view is
 * given and writes getItemText into its text view. Registered observers are told through
 * notifyDataChanged, so the wheel can re-measure and redraw.
 */
package app.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel adapters: inflates one item layout per row and puts the item text into its
 * text view.
 */
public abstract class WheelTextAdapter {
	private static final int TEXT_COLOR = 0xFF101010;
	private static final int DEFAULT_TEXT_SIZE = 24;

	protected final Context context;
	private final LayoutInflater inflater;
	private final int itemResourceId;
	private final int itemTextResourceId;
	private int textSize = DEFAULT_TEXT_SIZE;
	/**
	 * Created on first registration and null until then, which the other observer methods check.
	 */
	private List<DataSetObserver> observers;

	protected WheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public int getTextColor() {
		return TEXT_COLOR;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getItemTextResource() {
		return itemTextResourceId;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes yield null, which the wheel treats as nothing to draw.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		// A text resource id of 0 means the row itself is the text view; a row whose text view is
		// missing or not a TextView keeps its content.
		final View text = itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId);
		if (text instanceof TextView) {
			final CharSequence value = getItemText(index);
			((TextView) text).setText(value == null ? "" : value);
		}
		return convertView;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<DataSetObserver>();
		}
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	public void notifyDataChanged() {
		if (observers != null) {
			for (DataSetObserver observer : observers) {
				observer.onChanged();
			}
		}
	}
}
