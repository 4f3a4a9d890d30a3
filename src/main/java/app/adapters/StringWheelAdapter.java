/*
 * Supplies a wheel with text rows from a fixed string array and reports the selected index to a
 * ChangeListener. The wiring constructor attaches the adapter to the wheel, sets the selection and
 * five visible rows, and registers two listeners that share the scrolling flag. Changes that
 * happen during a scroll are swallowed, and the final position is reported once the scroll
 * finishes. Subclasses override the count and the text to supply rows from other sources.
 */
package app.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.DimenRes;
import app.resources.LayoutRes;
import app.resources.ViewRes;
import app.wheel.Painter;
import app.wheel.WheelChangeListener;
import app.wheel.WheelScrollListener;
import app.wheel.adapters.WheelTextAdapter;

import de.zentedor.tools.ui.ViewUtils;

public class StringWheelAdapter extends WheelTextAdapter {
	public static interface ChangeListener {
		void onChanged(Painter source, int newValue);
	}
	
	private final String[] items;
	/**
	 * True between scroll start and scroll finish; it is set and read only by the listeners
	 * registered in the wiring constructor.
	 */
	private boolean scrolling = false;
	
	public StringWheelAdapter(Context context, int itemLayout, int itemTextId, String[] items) {
		super(context, itemLayout, itemTextId);
		this.items = items;
		// Text size comes from the wheelTextSize dimension in pixels, which getItem applies with
		// COMPLEX_UNIT_PX.
		super.setTextSize(ViewUtils.getDimensionPixelSize(context, DimenRes.wheelTextSize));
	}
	
	public StringWheelAdapter(Context context, Painter wheel, ChangeListener listener, int itemLayout, int itemTextId, String[] items, int selection) {
		this(context, itemLayout, itemTextId, items);
		wheel.setViewAdapter(this);
		wheel.setCurrentItem(selection);
		wheel.setVisibleItems(5);
		wheel.addChangingListener(new WheelChangeListener() {
			@Override
			public void onChanged(Painter wheel, int oldValue, int newValue) {
				// Only changes outside a scroll reach the listener here.
				if (!scrolling && listener != null)
					listener.onChanged(wheel, newValue);
			}
		});
		wheel.addScrollingListener(new WheelScrollListener() {	
			@Override
			public void onScrollingFinished(Painter wheel) {
				scrolling = false;
				// A drag or fling therefore produces a single listener call with the settled
				// index, rather than one call per passing row.
				if (listener != null)
					listener.onChanged(wheel, wheel.getCurrentItem());
			}

			@Override
			public void onScrollingStarted(Painter wheel) {
				scrolling = true;
			}
		});
	}
	
	public StringWheelAdapter(Context context, Painter wheel, ChangeListener listener, String[] items, int selection) {
		this(context, wheel, listener, LayoutRes.wheelTextItem, ViewRes.wheelItemText, items, selection);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
	
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		final View layout = super.getItem(index, convertView, parent);
		if (layout != null) {
			final TextView text = (TextView)layout.findViewById(getItemTextResource());
			// Size and colour are reapplied to every row view, including recycled ones, so each
			// row matches the adapter's current settings.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
			text.setTextColor(getTextColor());
		}
		return layout;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Indexes at or past the end give empty text.
		return index < items.length ? items[index] : "";
	}
}
