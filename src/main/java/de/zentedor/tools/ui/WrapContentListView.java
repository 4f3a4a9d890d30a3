/*
 * A list view that, when placed inside a scroll view with height WRAP_CONTENT, measures every
 * adapter row at its own inner width and takes the summed height, so all rows are shown and the
 * outer scroll view does the scrolling. The constructor switches off its scrollbars and scrolling
 * cache. Whether a scroll view surrounds it is looked up on the first measure and cached.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import app.util2.Logger;

/**
 * ListView that wraps its height to its content when placed inside a ScrollView
 * 
 */
public class WrapContentListView extends HeaderListView {
	
	/**
	 * Null until the first measure, then the cached result of the ancestor search.
	 */
	private Boolean inScrollView = null;

	public WrapContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initScrollBars();
	}

	private final void initScrollBars() {
		// the list does not scroll on its own
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setScrollingCacheEnabled(false);
		this.setSmoothScrollbarEnabled(false);
	}

	/**
	 * The search runs once, so a list later moved into or out of a scroll view keeps the first
	 * answer.
	 */
	private final boolean getIsInScrollView() {
		if (this.inScrollView == null) {
			this.inScrollView = ViewUtils.findScrollView(this) != null;
		}
		return this.inScrollView;
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs first so that the measured width is known when the rows are measured.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// needs to be inside a ScrollView
		if (this.getIsInScrollView()) {
			// react only on height == wrap_content
			final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
	        if (layoutParams != null && layoutParams.height == LayoutParams.WRAP_CONTENT) {
	        	// calculate the height
				final Adapter adapter = this.getAdapter();
	        	int totalHeight = this.getPaddingTop() + this.getPaddingBottom();
		        if (adapter != null) {
		        	final int itemCount = adapter.getCount();
		        	if (itemCount != 0) {
		        		int viewMeasurement = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
						if (Logger.enabled) Logger.log(this, "measuredWidth: " + viewMeasurement);
				        // Example: 3 rows of 40 px with 2 px dividers and 4 px top and bottom
				        // padding give 8 + 2 × 2 + 3 × 40 = 132.
				        totalHeight += (this.getDividerHeight() * (itemCount - 1));
						View view = null;
						for (int i = 0; i < itemCount; i++) {
							// The previous row view is passed back as convertView so the adapter
							// may reuse it.
							view = adapter.getView(i, view, this);
							view.measure(MeasureSpec.makeMeasureSpec(viewMeasurement, MeasureSpec.EXACTLY), // EXACTLY to keep width
									     MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); // UNSPECIFIED to grow height as needed
							if (Logger.enabled) Logger.log(adapter, "Measured (" + i + "): w/h " + view.getMeasuredWidth() + "/" + view.getMeasuredHeight());
							totalHeight += view.getMeasuredHeight();
						}					
		        	}
		        }
				if (Logger.enabled) Logger.log(this, "List-View-Height: " + totalHeight);
		        this.setMeasuredDimension(this.getMeasuredWidth(), totalHeight);
	        } else {
	        	// Otherwise the size from super.onMeasure stays.
	        	if (Logger.enabled) Logger.log(this, "No Layout-Params found or Layout-Params-Height is not WRAP_CONTENT.");
	        }
		}
	}
}
