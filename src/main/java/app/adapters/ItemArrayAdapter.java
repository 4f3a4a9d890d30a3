package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.resources.ViewRes;

import app.ui.base.ItemClickListener;
import app.ui.base.ItemLongClickListener;

import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.ViewUtils;

import download.BaseDownloader;
import download.FailureListener;
import download.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * array adapter for support items
 *
 * @param <E> the type of items contained in this adapter
 */
public abstract class ItemArrayAdapter<E> extends ArrayAdapter<E>
		implements AdapterView.OnItemClickListener, ProgressListener<String>, FailureListener<String>, AdapterView.OnItemLongClickListener {

	private static final int DEFAULT_STYLE_ID = ViewRes.LIST_ITEM_ID;

	/**
	 * Stored on each view under the layoutId key. It records the position and version last bound,
	 * so a view that already shows them is not bound again.
	 */
	private static final class ViewTag {
		private int position;
		private int version;

		private ViewTag(int position, int version) {
			super();
			this.position = position;
			this.version = version;
		}

		private int getPosition() {
			return position;
		}

		private int getVersion() {
			return version;
		}

		private final void update(final int position, final int version) {
			this.position = position;
			this.version = version;
		}
	}

	private static final ListView asListView(final AdapterView<?> parent) {
		if (parent == null) {
			return null;
		}
		return (parent instanceof ListView) ? (ListView) parent : null;
	}

	/**
	 * get the header count, if listView is a {@link ListView}
	 *
	 * @param listView the {@link ListView}
	 * @return count of headers
	 */
	public static final int getHeaderCount(final ListView listView) {
		if (listView == null) {
			return 0;
		}
		return listView.getHeaderViewsCount();
	}

	private ItemClickListener<E> itemClickListener = null;
	private ItemLongClickListener<E> itemLongClickListener = null;
	private int itemHeight = 0;
	private int itemVersion = 0;

	/**
	 * Returns null for out-of-range positions, for example negative ones produced by header
	 * clicks, instead of throwing.
	 */
	private final E getItemAt(final int position) {
		if ((position < 0) || (position >= getCount())) {
			return null;
		}
		return getItem(position);
	}

	/**
	 * Converts a list position to a data index. With 2 headers, list position 5 becomes item 3 and
	 * a header becomes negative.
	 */
	private static final int toDataPosition(final int position, final AdapterView<?> parent) {
		int pos = adjustForHeaders(position, asListView(parent));
		return pos;
	}

	private static final int adjustForHeaders(final int position, final ListView listView) {
		return position - getHeaderCount(listView);
	}

	private final synchronized void unregisterListener(final BaseDownloader<String> imageTask, final boolean active) {
		if (!active && (selectionListeners != null)) {
			selectionListeners.remove(imageTask);
		}
	}

	/**
	 * A null list is replaced by a new ArrayList, so the adapter always has a list to work on.
	 */
	private static final <E> List<E> orEmpty(final List<E> items) {
		return (items != null) ? items : (List<E>) new ArrayList<E>();
	}

	private List<BaseDownloader<String>> selectionListeners;

	private final BaseActivity activity;
	private final int layoutId;
	private final int emptyHeight;
	protected ListView listView;

	/**
	 * create the array adapter
	 *
	 * @param activity the activity whose inflater creates the views
	 * @param layoutId the layout id to use
	 * @param items the initial data
	 * @param emptyHeight the height of empty views
	 */
	public ItemArrayAdapter(final BaseActivity activity, final int layoutId, final List<E> items, final int emptyHeight) {
		super(activity, layoutId, orEmpty(items));
		this.activity = activity;
		this.layoutId = layoutId;
		this.emptyHeight = emptyHeight;
	}

	/**
	 * create the array adapter
	 *
	 * @param activity the activity whose inflater creates the views
	 * @param layoutId the layout id to use
	 * @param items the initial data
	 * @param listView the listView to set the adapter
	 * @param listener the {@link ItemClickListener}
	 * @param emptyHeight the height of empty views
	 */
	public ItemArrayAdapter(final BaseActivity activity, final int layoutId, final List<E> items, final ListView listView, final ItemClickListener<E> listener, final int emptyHeight) {
		this(activity, layoutId, items, listView, listener, null, emptyHeight);
	}

	/**
	 * create the array adapter
	 *
	 * @param activity the activity whose inflater creates the views
	 * @param layoutId the layout id to use
	 * @param items the initial data
	 * @param listView the listView to set the adapter
	 * @param itemClickListener the {@link ItemClickListener}
	 * @param itemLongClickListener the {@link ItemLongClickListener}
	 * @param emptyHeight the height of empty views
	 */
	public ItemArrayAdapter(final BaseActivity activity, final int layoutId, final List<E> items, final ListView listView, final ItemClickListener<E> itemClickListener, final ItemLongClickListener<E> itemLongClickListener, final int emptyHeight) {
		// The click listener is kept only when a listView is given, because the adapter registers
		// itself as that view's click handler.
		this(activity, layoutId, items, emptyHeight);
		if (listView != null) {
			listView.setAdapter(this);
			listView.setOnItemClickListener(this);
			this.itemLongClickListener = itemLongClickListener;
			this.itemClickListener = itemClickListener;
		}
		this.listView = listView;
		// Registers this adapter as the long-click handler only when a listener is supplied.
		setLongClickListener(itemLongClickListener);
	}

	@Override
	public final void onFailure(final BaseDownloader<String> imageTask, final Exception ex, final String exception) {
	}

	@Override
	public final void onFileReady(final BaseDownloader<String> imageTask, final File image) {
		// The task is dropped from selectionListeners unless it produced no file and is still
		// running or queued. The list is refreshed in either case.
		unregisterListener(imageTask, (image == null) && (imageTask.isRunning() || imageTask.isQueued()));
		ViewUtils.refreshList(listView);
	}

	@Override
	public final void onFileSaved(final BaseDownloader<String> imageTask, final File image) {
	}

	@Override
	public final void onProgress(final BaseDownloader<String> imageTask, final long bytesTransferred, final long totalSize) {
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		return bindView(position, convertView, parent, false);
	}

	/**
	 * Getter for layoutId
	 *
	 * @return the layoutId
	 */
	public final int getLayoutId() {
		return layoutId;
	}

	/**
	 * bind the view to the given position
	 *
	 * @param position the position
	 * @param convertView a view to bind the item to
	 * @param parent the container view group
	 * @param isFixed if true, the view is bound again even if it already shows the position
	 * @return a view containing the content item at the given position
	 */
	public final View bindView(final int position, final View convertView, final ViewGroup parent, final boolean isFixed) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(getLayoutId(), parent, false);
			onViewCreated(view);
			// The height of the first inflated view becomes the item height. It is used to restore
			// views that were shrunk to emptyHeight.
			if (itemHeight == 0) {
				itemHeight = view.getLayoutParams().height;
			}
		}
		ViewTag tag = (ViewTag) view.getTag(getLayoutId());
		// Rebinds when the view is new, shows another position, is forced, or was bound before the
		// last bumpVersion.
		if ((tag == null) || (tag.getPosition() != position) || isFixed || (tag.getVersion() != itemVersion)) {
			// Positions outside the data give an empty view that is gone and sized to emptyHeight.
			final E item = ((position >= 0) && (position < getCount())) ? getItem(position) : null;
			ViewUtils.setVisibleOrGone(view, item != null);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (item == null) {
				if (params.height != emptyHeight) {
					params.height = emptyHeight;
				}
				view.setLayoutParams(params);
			} else {
				if (params.height != itemHeight) {
					params.height = itemHeight;
				}
				view.setLayoutParams(params);
				bindItem(view, item, position);
			}
			if (tag == null) {
				view.setTag(getLayoutId(), new ViewTag(position, itemVersion));
			} else {
				tag.update(position, itemVersion);
			}
		}
		return view;
	}

	/**
	 * bump the version. This will cause re-binding of all items
	 */
	public final void bumpVersion() {
		int version = itemVersion;
		// Wraps from MAX_VALUE to MIN_VALUE. Versions are only compared for inequality, so
		// wrapping keeps bumps working.
		if (version == Integer.MAX_VALUE) {
			version = Integer.MIN_VALUE;
		} else {
			version++;
		}
		itemVersion = version;
	}

	/**
	 * resolve all ids relative to the view
	 *
	 * @param view the view to take ids from
	 */
	protected void onViewCreated(final View view) {
	}

	/**
	 * bind a given content item
	 *
	 * @param view the view to fill
	 * @param item the content item
	 * @param position the position of the data item in the listView
	 */
	protected abstract void bindItem(final View view, final E item, final int position);

	/**
	 * set the listener to notify long clicks on items. The listener may be null
	 *
	 * @param listener the long click listener
	 */
	public final void setLongClickListener(final ItemLongClickListener<E> listener) {
		itemLongClickListener = listener;
		AdapterView<?> listView = this.listView;
		if (listView != null) {
			// Passing null unregisters the adapter, so long clicks are no longer routed here.
			listView.setOnItemLongClickListener((listener != null) ? this : null);
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
		if ((itemClickListener != null) && (view != null)) {
			position = toDataPosition(position, parent);
			final E item = getItemAt(position);
			if (item != null) {
				// The listener receives the data index, not the list position.
				itemClickListener.onItemClick(this, view, position, item);
			}
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, final long id) {
		if ((itemLongClickListener != null) && (view != null)) {
			position = toDataPosition(position, parent);
			final E item = getItemAt(position);
			// Returns false when there is no item, leaving the long click unconsumed.
			return (item != null) ? itemLongClickListener.onItemLongClick(this, view, position, id, item) : false;
		}
		return false;
	}
}
