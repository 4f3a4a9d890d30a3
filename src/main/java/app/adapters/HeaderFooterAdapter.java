package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewRes;

import app.ui.base.AdapterChildPaddingProvider;
import app.ui.base.BaseBinder;
import app.ui.base.PaddingSpec;

import app.util.CollectionUtils;

import app.util2.Logger;

import de.zentedor.tools.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * an adapter class that has support for header and footer elements.
 * Adapter for recyclerView holding one type of view for minimal boilerplate
 * implementation of data backed adapters
 *
 * @param <T> the type of list items
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PaddingSpec.InteractiveSpec {

	private static final int VIEW_TYPE_BASE = ViewRes.RECYCLER_ITEM_ID;

	/**
	 * an {@link RecyclerView.ViewHolder} to host views for items
	 *
	 * @param <T> the type of items
	 * @param <S> the type of items, must be equal to or a subclass of T
	 * @param <Adapter> the adapter type, must be a subclass of HeaderFooterAdapter for T
	 */
	protected static abstract class ItemViewHolder<T, S extends T, Adapter extends HeaderFooterAdapter<T>> extends RecyclerView.ViewHolder {

		private Class<S> itemClass;

		/**
		 * create the {@link ItemViewHolder}
		 */
		protected ItemViewHolder(final View itemView) {
			super(itemView);
		}

		private final S castItem(final Object item) {
			if ((itemClass == null) || itemClass.isInstance(item)) {
				return (S) item;
			}
			return null;
		}

		/**
		 * Items that are not instances of itemClass are skipped without binding.
		 */
		private final void bindObject(final int position, final Object item) {
			S cast = castItem(item);
			if (cast != null) {
				bindTyped(position, cast);
			}
		}

		/**
		 * bind the item with typed access
		 *
		 * @param position the position of the item
		 * @param item the item casted to type S
		 */
		protected abstract void bindTyped(int position, S item);
	}

	/**
	 * a view holder that hosts a header or footer view
	 */
	private static final class PlaceholderViewHolder extends RecyclerView.ViewHolder {

		PlaceholderViewHolder(final Context context) {
			super(new FrameLayout(context));
		}

		final void attachView(final View view) {
			ViewParent group = view.getParent();
			// Walks up to the nearest parent that is a View.
			while ((group != null) && !(group instanceof View)) {
				group = group.getParent();
			}
			View myView = itemView;
			// Nothing changes when the view already sits in this holder's frame. Otherwise the
			// frame is cleared and the view is detached from its old parent first, since a view
			// can have only one parent.
			if (group != myView) {
				FrameLayout layout = (FrameLayout) myView;
				layout.removeAllViews();
				if (group instanceof ViewGroup) {
					((ViewGroup) group).removeView(view);
				}
				layout.addView(view);
			}
		}
	}

	private List<View> headers = null;
	private int headerCount = 0;
	private List<View> footers = null;
	private int footerCount = 0;
	private InflaterHolder inflaterHolder = null;
	private List<Integer> cachedPositions = null;

	/**
	 * called when a new item view is needed
	 *
	 * @param inflaterHolder an inflaterHolder to use
	 * @param parent the parent GroupView
	 * @param viewType the view type this view will use
	 * @return a {@link RecyclerView.ViewHolder} that must implement or extend {@link ItemViewHolder}
	 */
	protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(InflaterHolder inflaterHolder, ViewGroup parent, int viewType);

	/**
	 * get the total item count of data
	 *
	 * @return the data item count
	 */
	protected abstract int getDataCount();

	/**
	 * get the item at the given position
	 *
	 * @param position the position relative to the start of the data
	 * @return the data object at the position
	 */
	protected abstract T getItem(int position);

	@Override
	public final int getStartPadding() {
		// Returns the footer count. The position math below takes getEndPadding as the header
		// count.
		return footerCount;
	}

	@Override
	public final boolean onHoverChanged(final View view, final boolean reset) {
		// Removes a header. Returns true only if the view was present, and notifies only when
		// reset is set.
		if ((view != null) && (headers != null) && headers.remove(view)) {
			headerCount = CollectionUtils.sizeOf(headers);
			if (reset) {
				notifyDataSetChanged();
			}
			return true;
		}
		return false;
	}

	@Override
	public final boolean onLongPress(final View view, final int toPosition, final boolean reset) {
		if (view != null) {
			if (footers == null) {
				footers = new ArrayList<View>();
			}
			// A negative position appends. Any other value is an index, and List.add throws
			// IndexOutOfBoundsException when it exceeds the size.
			if (toPosition < 0) {
				footers.add(view);
			} else {
				footers.add(toPosition, view);
			}
			footerCount = CollectionUtils.sizeOf(footers);
			if (reset) {
				notifyDataSetChanged();
			}
			return true;
		}
		return false;
	}

	@Override
	public final boolean onDrag(final View view, final int toPosition, final boolean reset) {
		if (view != null) {
			if (headers == null) {
				headers = new ArrayList<View>();
			}
			// Same insertion rule as for footers: a negative position appends, otherwise the value
			// is an index.
			if (toPosition < 0) {
				headers.add(view);
			} else {
				headers.add(toPosition, view);
			}
			headerCount = CollectionUtils.sizeOf(headers);
			if (reset) {
				notifyDataSetChanged();
			}
			return true;
		}
		return false;
	}

	@Override
	public final int getEndPadding() {
		// Returns the header count.
		return headerCount;
	}

	@Override
	public final boolean onScrollChanged(final View view, final boolean reset) {
		// Removes a footer. Returns true only if the view was present.
		if ((view != null) && (footers != null) && footers.remove(view)) {
			footerCount = CollectionUtils.sizeOf(footers);
			if (reset) {
				notifyDataSetChanged();
			}
			return true;
		}
		return false;
	}

	@Override
	public final int getItemCount() {
		// Headers, then data, then footers. For example, 2 headers, 10 items and 1 footer give 13.
		return getEndPadding() + getDataCount() + getStartPadding();
	}

	/**
	 * get the position relative to the first footer element, i.e. counted from
	 * the end of the data elements. Positions inside the headers or data give
	 * negative values.
	 *
	 * @param position the position
	 * @param headerCount the header count or 0
	 * @return the position relative to the first footer
	 */
	private final int relativePosition(final int headerCount, final int position) {
		// With 2 headers and 10 items, position 12 gives 0, the first footer, and position 5 gives
		// -7.
		return position - headerCount - getDataCount();
	}

	/**
	 * check whether the given position lies behind the data elements, in the footer range.
	 *
	 * @param headerCount the header count or 0
	 * @param position the position
	 * @return true, if in footer range
	 */
	private final boolean isInDataRange(final int headerCount, final int position) {
		// True for positions in the footer range, that is, a relative position of 0 or more.
		return relativePosition(headerCount, position) >= 0;
	}

	/**
	 * called whenever a new view for the given position is needed
	 *
	 * @param relPosition the position relative to the start of the data
	 * @return a unique type corresponding to the given view position
	 */
	protected int getExtraViewType(final int relPosition) {
		// The default must differ from MIN_VALUE. Overrides that return MIN_VALUE would get a
		// placeholder holder instead of an item holder.
		return Integer.MIN_VALUE + 1;
	}

	@Override
	public final int getItemViewType(final int position) {
		int headerCount = getEndPadding();
		if ((position < headerCount) || isInDataRange(headerCount, position)) {
			// Headers and footers share the single type MIN_VALUE and are told apart only at bind
			// time.
			return Integer.MIN_VALUE;
		}
		return getExtraViewType(position - headerCount);
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (Logger.DEBUG) {
			Logger.log(this, "onBindViewHolder: " + holder + ", position: " + position);
		}
		if (holder instanceof PlaceholderViewHolder) {
			int headerCount = getEndPadding();
			View myView = null;
			if (position < headerCount) {
				myView = CollectionUtils.getOrNull(headers, position);
			} else {
				// Data positions give a negative index here and attach nothing.
				int index = relativePosition(headerCount, position);
				if (index >= 0) {
					myView = CollectionUtils.getOrNull(footers, index);
				}
			}
			// When no view exists for the position, the holder's frame keeps its current content.
			if (myView != null) {
				((PlaceholderViewHolder) holder).attachView(myView);
			}
		} else if (holder instanceof ItemViewHolder) {
			// With 2 headers, position 2 is data item 0.
			int relIndex = position - getEndPadding();
			T item = getItem(relIndex);
			if (item != null) {
				((ItemViewHolder<T, T, HeaderFooterAdapter<T>>) holder).bindObject(relIndex, item);
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		if (Logger.DEBUG) {
			Logger.log(this, "onCreateViewHolder: " + parent + ", viewType: " + viewType);
		}
		RecyclerView.ViewHolder result;
		if (viewType == Integer.MIN_VALUE) {
			result = new PlaceholderViewHolder(parent.getContext());
		} else {
			Context context = parent.getContext();
			// The inflater is created once from the first parent's context and reused after that.
			if (inflaterHolder == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				if (inflater != null) {
					inflaterHolder = new InflaterHolder(inflater);
				}
			}
			// Falls back to an empty placeholder, because a holder must always be returned.
			if (inflaterHolder == null) {
				result = new PlaceholderViewHolder(context);
			} else {
				result = onCreateItemViewHolder(inflaterHolder, parent, viewType);
				if (result == null) {
					result = new PlaceholderViewHolder(context);
				}
			}
		}
		// The padding is applied to every holder, placeholders included.
		if (parent instanceof AdapterChildPaddingProvider) {
			ViewUtils.addPadding(result.itemView, ((AdapterChildPaddingProvider) parent).getAdapterChildPadding());
		}
		return result;
	}

	@Override
	public final void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
		if (Logger.DEBUG) {
			Logger.log(this, "onDetachedFromRecyclerView" + recyclerView);
		}
		BaseBinder.reset(null);
		super.onDetachedFromRecyclerView(recyclerView);
	}
}
