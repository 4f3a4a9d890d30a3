/*
 * Collects header and footer views declared as children, but never adds them as real children or
 * draws them: addView only stores each view with its layout params, and the group measures to zero
 * size. A RecyclerView calls wrapAdapter whenever its adapter changes. An adapter that is a
 * PaddingSpec.InteractiveSpec is used as is, and any other adapter is wrapped in a WrapperAdapter.
 * setNewStoredAdapter then detaches the stored views from the previous adapter and attaches them
 * to the new one, picking the callback by the viewType of each view's HeaderFooterLayoutParams.
 * The views list and storedAdapter are the state these steps share.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HeaderFooterAdapter;
import app.adapters.InflaterHolder;
import app.ui.base.PaddingSpec;
import app.util2.ContextUtils;
import app.util2.Logger;
import app.resources.Attrs;
import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public final class HeaderFooterGroup extends ViewGroup {
	
	private static final int[] STYLEABLE_ATTRS = Attrs.HEADER_FOOTER_GROUP_ATTRS;
	
	// Adapter that wraps another adapter and forwards its data-changes
	private static final class WrapperAdapter extends HeaderFooterAdapter<Object> {
		
		/**
		 * Inner adapter whose rows are shown; while it is null the data count is 0.
		 */
		private RecyclerView.Adapter<?> wrappedAdapter;
		
		/**
		 * Registered on the wrapped adapter only while that adapter is wrapped, see
		 * setWrappedAdapter.
		 */
		private final DataObserver dataObserver = new DataObserver();
		
		/**
		 * Turns each of the four overridden change events, whatever its range, into a full
		 * notifyDataSetChanged on the wrapper, so the wrapper rebinds everything instead of
		 * mapping ranges.
		 */
		private final class DataObserver extends RecyclerView.AdapterDataObserver {

			/**
			 * Notifies the wrapper that data has changed
			 */
			@Override
			public final void onChanged() {
				WrapperAdapter.this.notifyDataSetChanged();
			}

			@Override
			public final void onItemRangeInserted(final int positionStart, final int itemCount) {
				WrapperAdapter.this.notifyDataSetChanged();
			}

			@Override
			public final void onItemRangeRemoved(final int positionStart, final int itemCount) {
				WrapperAdapter.this.notifyDataSetChanged();
			}

			@Override
			public final void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
				WrapperAdapter.this.notifyDataSetChanged();
			}

		}
		
		@Override
		protected final RecyclerView.ViewHolder onCreateItemViewHolder(final InflaterHolder inflater, final ViewGroup parent, final int viewType) {
			// Delegates view-holder creation to the inner adapter; with none set it returns null,
			// and getDataCount reports 0 in that case.
			final RecyclerView.Adapter<?> currAdapter = this.wrappedAdapter;
			if (currAdapter == null) {
				return null;	
			} else {
				return currAdapter.createViewHolder(parent, viewType);
			}
		}

		@Override
		protected final int getDataCount() {
			final RecyclerView.Adapter<?> currAdapter = this.wrappedAdapter;
			return currAdapter == null ? 0 : currAdapter.getItemCount();
		}

		@Override
		protected final Object getItem(final int index) {
			// NOP / no object needed for this implementation as data only bound with the
			// underlying RecyclerView
			return null;
		}

		@SuppressLint("NotifyDataSetChanged")
		final WrapperAdapter setWrappedAdapter(final RecyclerView.Adapter<?> newAdapter, boolean notify) {
			// Passing the adapter that is already wrapped does nothing, so repeated calls neither
			// register the observer twice nor notify. Otherwise the observer moves from the old
			// inner adapter to the new one before the field changes.
			final RecyclerView.Adapter<?> currAdapter = this.wrappedAdapter;
			if (currAdapter != newAdapter) {
				if (currAdapter != null) {
					currAdapter.unregisterAdapterDataObserver(this.dataObserver);
				}
				if (newAdapter != null) {
					newAdapter.registerAdapterDataObserver(this.dataObserver);
				}
				this.wrappedAdapter = newAdapter;
				if (notify) { // only notify if requested by the caller
					super.notifyDataSetChanged(); 
				}
			}
			return this;
		}
		
	}

	/**
	 * Decides what the RecyclerView actually holds. With no group, or a group without views,
	 * newAdapter is returned untouched. An InteractiveSpec adapter is kept as is and becomes the
	 * stored adapter if it differs from oldAdapter. Any other adapter is wrapped: a WrapperAdapter
	 * passed as oldAdapter is reused and told to notify only if its inner adapter really changes,
	 * else a fresh wrapper is built without notifying.
	 */
	public static final RecyclerView.Adapter wrapAdapter(final HeaderFooterGroup group, RecyclerView.Adapter<?> oldAdapter, RecyclerView.Adapter newAdapter) {
		if (group == null) {
			return newAdapter;
		} else if (group.views.size() <= 0) {				
			// nothing to do here
			return newAdapter;
			
		} else if (newAdapter instanceof PaddingSpec.InteractiveSpec) {
			if (oldAdapter != newAdapter) {
				group.setNewStoredAdapter((PaddingSpec.InteractiveSpec)newAdapter);
			}
			return newAdapter; 
			
		} else {
			// A null adapter drops the wrapper unless keepEmptyAdapter is set: the old wrapper
			// lets go of its inner adapter so its observer is unregistered, the views are
			// detached, and null is returned.
			if (newAdapter == null && !group.keepEmptyAdapter) {
				if (group.storedAdapter instanceof WrapperAdapter) {
					((WrapperAdapter)group.storedAdapter).setWrappedAdapter(null, false);
				}
				group.setNewStoredAdapter(null);
				return null;
			} else {
				final WrapperAdapter wrapper;
				// check if the old adapter is already used by the current wrapper
				if (oldAdapter instanceof WrapperAdapter) {
					wrapper = (WrapperAdapter)ContextUtils.unwrap(oldAdapter); 
					wrapper.setWrappedAdapter(newAdapter, newAdapter != wrapper.wrappedAdapter);
				} else {
					// create a new wrapper
					wrapper = new WrapperAdapter().setWrappedAdapter(newAdapter, false);
				}
				// Storing the wrapper attaches the group's views to it; when the same wrapper is
				// reused, setNewStoredAdapter sees no change and does nothing.
				group.setNewStoredAdapter(wrapper);
				return wrapper;
			}
		}
	}
	
	/**
	 * Hands each stored view to the spec by type. Captions go to onDrag and rights-frozen icons to
	 * onLongPress, both with index -1. Text views, views without HeaderFooterLayoutParams and
	 * long-click icons get running indexes that only advance when the spec returns true. Example:
	 * three text views where the spec rejects the second get indexes 0, 1 and 1.
	 */
	private static final void attachViews(final PaddingSpec.InteractiveSpec spec, final List<Pair<View, ViewGroup.LayoutParams>> newViews) {
		
		int dragIndex = 0; // drag-index / initial pass (if necessary)
		int longIndex = 0; // long-press-index / initial pass (if necessary)
		
		for (final Pair<View, LayoutParams> view : newViews) {
			if (view.first != null) {
				final int viewFlag;
				if (view.second instanceof HeaderFooterLayoutParams) {
					viewFlag = ((HeaderFooterLayoutParams)view.second).viewType;
				} else {
					viewFlag = HeaderFooterLayoutParams.VIEW_TEXT;
				}
				switch (viewFlag) {
					case HeaderFooterLayoutParams.VIEW_CAPTION: {
						spec.onDrag(view.first, -1, false);
					} break;
					case HeaderFooterLayoutParams.VIEW_ICON_LONG_CLICK:
						if (spec.onLongPress(view.first, longIndex, false)) /*go to next*/ longIndex++;
						break;
					case HeaderFooterLayoutParams.VIEW_ICON_RIGHTS_FROZEN: {
						spec.onLongPress(view.first, -1, false);
					} break;
					case HeaderFooterLayoutParams.VIEW_TEXT:
					default:
						if (spec.onDrag(view.first, dragIndex, false)) /*go to next*/ dragIndex++;
						break;
				}
			}
		}
	}
	
	/**
	 * Undoes attachViews for the previous adapter: both icon types go to onScrollChanged, while
	 * captions, text views and views without HeaderFooterLayoutParams go to onHoverChanged, always
	 * with false.
	 */
	private static final void detachViews(final PaddingSpec.InteractiveSpec spec, final List<Pair<View, ViewGroup.LayoutParams>> activeViews) {

		for (final Pair<View, LayoutParams> view : activeViews) {
			if (view.first != null) {
				final int viewFlag;
				if (view.second instanceof HeaderFooterLayoutParams) {
					viewFlag = ((HeaderFooterLayoutParams)view.second).viewType;
				} else {
					viewFlag = HeaderFooterLayoutParams.VIEW_TEXT;
				}
				switch (viewFlag) {
					case HeaderFooterLayoutParams.VIEW_ICON_LONG_CLICK:
					case HeaderFooterLayoutParams.VIEW_ICON_RIGHTS_FROZEN:
						spec.onScrollChanged(view.first, false);
						break;
					case HeaderFooterLayoutParams.VIEW_CAPTION:
					case HeaderFooterLayoutParams.VIEW_TEXT:
					default:
						spec.onHoverChanged(view.first, false);
						break;
				}
			}
		}
	}
	
	/**
	 * Switches Adapter and attaches / detaches associated views
	 * @param adapter
	 */
	private final void setNewStoredAdapter(final PaddingSpec.InteractiveSpec adapter) {
		final PaddingSpec.InteractiveSpec exAdapter = this.storedAdapter;
		// Only a real change detaches and attaches, so the same adapter never gets its views
		// attached twice; the old adapter is detached before the field is replaced.
		if (exAdapter != adapter) {
			if (exAdapter != null) {
				detachViews(exAdapter, this.views);				
			}
			this.storedAdapter = adapter;
			if (adapter != null) {
				attachViews(adapter, this.views);				
			}
		}
	}
	
	/**
	 * <code>false</code> if the group may remove its adapters
	 */
	private boolean keepEmptyAdapter;
	
	/**
	 * Views are kept in the list instead of being added as children, so the group never lays them
	 * out or draws them. Index 0, or an index that CollectionUtils reports in bounds, inserts at
	 * that spot. Any other index, such as the -1 that ViewGroup uses for appending, appends. Null
	 * views are ignored.
	 */
	@Override
	public final void addView(final View view, final int index, final LayoutParams params) {
		if (view != null) {
			final Pair<View, LayoutParams> newView = new Pair<>(view, params);
			if (index >= 0 && (index == 0 || CollectionUtils.isIndexInBounds(this.views, index))) {
				this.views.add(index, newView);
			} else {
				this.views.add(newView);
			}
			if (params != null) view.setLayoutParams(params);
		}
	}

	private PaddingSpec.InteractiveSpec storedAdapter;
	
	/**
	 * Header and footer views with their layout params
	 */
	private List<Pair<View, ViewGroup.LayoutParams>> views = new ArrayList<>();

	/**
	 * Carries viewType, which selects the callback in attachViews and detachViews: 0 text (the
	 * default), 1 caption, 2 long-click icon, 3 rights-frozen icon.
	 */
	public final static class HeaderFooterLayoutParams extends LayoutParams {
		
		private final static int[] ATTRS = Attrs.HEADER_FOOTER_PARAMS;
		
		static final int VIEW_TEXT = 0;
		static final int VIEW_CAPTION = 1;
		static final int VIEW_ICON_LONG_CLICK = 2;
		static final int VIEW_ICON_RIGHTS_FROZEN = 3;
		
		public int viewType = VIEW_TEXT;

		/**
		 * @see android.view.ViewGroup.LayoutParams#LayoutParams(int, int)
		 */
		public HeaderFooterLayoutParams(final int width, final int height) {
			super(width, height);
		}

		/**
		 * @see android.view.ViewGroup.LayoutParams#LayoutParams(android.content.Context, android.util.AttributeSet)
		 */
		public HeaderFooterLayoutParams(final Context context, final AttributeSet attrs) {
			super(context, attrs);
			
			final TypedArray ta;
			final int cc;
			// Reads viewType from the inflated attributes and only logs other indexes. The
			// TypedArray is recycled in finally even if reading throws. When no styled attributes
			// are obtained, the text type remains.
			if ((ta = TabOrderViewGroup.obtainStyledAttrs(context, attrs, ATTRS)) != null) {
				try {
					cc = ta.getIndexCount();
					for (int i = 0, index; i < cc; i++) {
						if ((index = ta.getIndex(i)) == Attrs.VIEW_TYPE) {
							this.viewType = ta.getInt(index, this.viewType);
						} else if (Logger.enabled) {
							Logger.warn(this, "Unhandled Index: " + index);
						}
					}
				} finally {
					ta.recycle();
				}
			}
		}

		/**
		 * @see android.view.ViewGroup.LayoutParams#LayoutParams(android.view.ViewGroup.LayoutParams)
		 */
		public HeaderFooterLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			// Copying keeps viewType only from another HeaderFooterLayoutParams; plain params fall
			// back to the text type.
			if (source instanceof HeaderFooterLayoutParams) {
				this.viewType = ((HeaderFooterLayoutParams)source).viewType;
			}
		}
		
	}
	
	@Override
	protected final boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof HeaderFooterLayoutParams;
	}

	@Override
	protected final LayoutParams generateDefaultLayoutParams() {
		return new HeaderFooterLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public final LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new HeaderFooterLayoutParams(this.getContext(), attrs);
	}

	@Override
	protected final LayoutParams generateLayoutParams(LayoutParams p) {
		return new HeaderFooterLayoutParams(p);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// No Need to draw something in the Group
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		// No-Op here
	}

	/**
	 * Measuring to zero means the group takes no space where it is declared; its views are only
	 * passed on to the stored adapter.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// we always set the size to 0
		this.setMeasuredDimension(0, 0);
	}

	protected HeaderFooterGroup() {
		super(null);
	}

}
