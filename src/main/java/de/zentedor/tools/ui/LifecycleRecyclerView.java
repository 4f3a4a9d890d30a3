/*
 * RecyclerView that reads its own styled attributes, wraps its adapter with the views of a nearby
 * HeaderFooterGroup, can hide itself while the adapter has no items, and relays activity events to
 * the adapter. setAdapter passes the new adapter through HeaderFooterGroup.wrapAdapter, marks
 * adapterDirty and calls onAdapterChanged. The first onMeasure looks up the group by resource id
 * and, while adapterDirty is set, re-wraps and swaps the adapter. onAdapterChanged keeps the
 * visibility and the listener registrations with the BaseActivity in line with the current
 * adapter, whose extended callbacks then receive the forwarded events.
 */
package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.AdapterChildPaddingProvider;
import app.ui.base.ExtendedCallbacks;
import app.ui.base.InsetPadder;
import app.ui.base.IntentRequest;
import app.ui.base.ItemCallbacks;
import app.ui.base.ItemSelectListener;
import base.ModalCloseCallback;
import app.util2.ContextUtils;
import app.util2.Logger;
import app.util2.NullChecks;
import app.resources.Attrs;
import app.util.MathUtils;

/**
 * Base RecyclerView for internal use
 * <p>
 * Wraps the adapter together with the views of a {@link HeaderFooterGroup}<br/>
 * Provides a padding for the adapter-children<br/>
 * Added hide-when-empty-capabilities (to hide the view until one item is added to the list)
 * 
 */
public abstract class LifecycleRecyclerView extends RecyclerView
			                                implements 
			                                           ItemCallbacks.HoverCallback,
					                                   ItemCallbacks.DismissCallback,
			                                           ItemCallbacks.SwipeCallback,
			                                           ItemCallbacks.ActivateCallback,
			                                           ItemCallbacks.SelectCallback,
			                                           ItemSelectListener,
			                                           AdapterChildPaddingProvider {

	private static final int[] STYLEABLE_ATTRS = Attrs.RECYCLER_VIEW_ATTRS;
	
	private boolean hideWhenEmpty = false;
	private InsetPadder decorations = null;
	/**
	 * True while this view is registered as lifecycle listener with the BaseActivity; only
	 * onAdapterChanged flips it, and only after an activity was found.
	 */
	private boolean lifecycleAttached = false;
	/**
	 * Same as lifecycleAttached, but for the event listener used with ModalCloseCallback adapters.
	 */
	private boolean pauseAttached = false;
	// resource-id of the header/footer group, resolved on the first measure
	private int emptyViewResId = 0;
	// The header/footer group found by emptyViewResId (if any)
	private HeaderFooterGroup headerView = null;
	/**
	 * Starts true so that the first measure tries to wrap whatever adapter is set; setAdapter
	 * raises it again whenever the held adapter changes.
	 */
	private boolean adapterDirty = true;
	/**
	 * Visibility the caller wants, recorded by setVisibility or when hide-when-empty first hides
	 * the list. It stays null until either happens and is the value restored once items appear.
	 */
	private Integer savedVisibility = null;
	private boolean touchBlocked = false;
	// The adapter given to setAdapter, watched so that hide-when-empty follows its item count
	private Adapter<?> observedAdapter = null;
	/**
	 * Passes the same adapter as old and new, so onAdapterChanged skips its onSelect step and only
	 * rechecks visibility and the listener registrations. Inserts and removes go through onChanged
	 * because only the item count matters here.
	 */
	private final AdapterDataObserver itemCountObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			onAdapterChanged(getAdapter(), getAdapter());
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			onChanged();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			onChanged();
		}
	};

	/**
	 * Creates a new LifecycleRecyclerView
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            Styling
	 */
	protected LifecycleRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray may be null; readAttributes then only applies the inset preview, with no
		// decorations.
		this.readAttributes(TabOrderViewGroup.obtainStyledAttrs(context, attrs, STYLEABLE_ATTRS));
	}

	/**
	 * Creates a wrapper with the given headers and footers, if not already in the correct wrapper
	 * @param oldAdapter
	 * @param newAdapter
	 * @return
	 */
	private final Adapter<?> wrapAdapter(Adapter<?> oldAdapter, Adapter<?> newAdapter) {
		return HeaderFooterGroup.wrapAdapter(this.headerView, oldAdapter, newAdapter);
	}
	
	private final void readAttributes(TypedArray styleables) {
		if (styleables != null) {
			Integer paddingLeft;
			Integer paddingTop;
			Integer paddingRight;
			Integer paddingBottom;
			int padding;
			int cc;
			int index;
			TypedArray ta = styleables;
			try {
				// The inset padder reads both inset attributes itself, so it is built once, on
				// whichever of the two comes first.
				boolean initializable = true;
				cc = ta.getIndexCount();
				paddingLeft = null;
				paddingTop = null;
				paddingRight = null;
				paddingBottom = null;
				padding = 0;

				for (int i = 0; i < cc; i++) {
					index = ta.getIndex(i);
					if (index == Attrs.HIDE_WHEN_EMPTY) {
						this.hideWhenEmpty = ta.getBoolean(index, this.hideWhenEmpty);
					} else if (index == Attrs.INSET_FLAGS || index == Attrs.INSET_PREVIEW) { // if we have one of those inset-attrs and we haven't initialized the inset-list
						if (initializable) {
							this.decorations = InsetPadder.fromAttributes(this, ta, Attrs.INSET_FLAGS, Attrs.INSET_PREVIEW);
							initializable = false;
						}
					} else if (index == Attrs.EMPTY_VIEW) {
						// the view itself is looked up on the first measure
						this.emptyViewResId = ta.getResourceId(index, this.emptyViewResId);
					} else if (index == Attrs.PADDING) {
						padding = ta.getDimensionPixelSize(index, padding);
					} else if (index == Attrs.PADDING_LEFT) {
						// Per-side values start as null so that an unset side can be told apart
						// from an explicit 0.
						paddingLeft = ta.getDimensionPixelSize(index, paddingLeft != null ? paddingLeft : 0);
					} else if (index == Attrs.PADDING_TOP) {
						paddingTop = ta.getDimensionPixelSize(index, paddingTop != null ? paddingTop : 0);
					} else if (index == Attrs.PADDING_RIGHT) {
						paddingRight = ta.getDimensionPixelSize(index, paddingRight != null ? paddingRight : 0);
					} else if (index == Attrs.PADDING_BOTTOM) {
						paddingBottom = ta.getDimensionPixelSize(index, paddingBottom != null ? paddingBottom : 0);
					} else if (index == Attrs.TOUCH_BLOCKED) {
						this.touchBlocked = ta.getBoolean(index, this.touchBlocked);
					} else if (Logger.enabled) {
						Logger.warn(this, "Unhandled Index: " + index);
					}
				}
			} finally {
				// Recycled in finally, so the padder has to read from the array inside the loop,
				// as it does.
				ta.recycle();
			}
			// The general padding is passed as fallback for the sides left unset. Example: padding
			// 8 and paddingLeft 4 give left 4 and 8 for top, right and bottom. A general padding
			// of 0 is not applied, so when no side is given no Rect is built.
			if (padding != 0) {
				paddingLeft = MathUtils.unbox(paddingLeft, padding);
				paddingTop = MathUtils.unbox(paddingTop, padding);
				paddingRight = MathUtils.unbox(paddingRight, padding);
				paddingBottom = MathUtils.unbox(paddingBottom, padding);
			}
			// Use the padding if any is set
			if (NullChecks.anyNotNull(paddingLeft, paddingTop, paddingRight, paddingBottom)) {
				// Stays null without any padding attribute, and getAdapterChildPadding then
				// returns null.
				this.adapterChildPadding = new Rect(MathUtils.unbox(paddingLeft, padding),
						                            MathUtils.unbox(paddingTop, padding),
						                            MathUtils.unbox(paddingRight, padding),
						                            MathUtils.unbox(paddingBottom, padding));
			}
		}
		// Runs even without attributes, in which case decorations is null.
		InsetPadder.previewPadding(this.decorations, this);
	}

	/**
	 * Runs four steps that share one activity lookup through setupActivity. It tells an outgoing
	 * ExtendedSelectCallback adapter onSelect, applies hide-when-empty, and then registers or
	 * unregisters this view as lifecycle listener and as event listener depending on the new
	 * adapter's interfaces. A flag flips only once an activity is found, so without a BaseActivity
	 * nothing is registered and the next call tries again.
	 */
	protected void onAdapterChanged(Adapter<?> oldAdapter, Adapter<?> newAdapter) {
		BaseActivity activity;
		boolean setupActivity;
		if (this.lifecycleAttached && oldAdapter != newAdapter && oldAdapter instanceof ExtendedCallbacks.ExtendedSelectCallback) {
			activity = ViewUtils.getBaseActivity(this.getContext());
			if (activity != null) {
				if (Logger.enabled) Logger.log(this, "inform adapter onDestroy(): " + ContextUtils.describe(oldAdapter));
				((ExtendedCallbacks.ExtendedSelectCallback)oldAdapter).onSelect(activity);
			}
			setupActivity = true;
		} else {
			activity = null;
			setupActivity = false;
		}
		if (this.hideWhenEmpty) {
			// Example: a visible list gets an adapter with 0 items, so savedVisibility becomes
			// VISIBLE and the list goes GONE; once the adapter reports 3 items, VISIBLE is
			// restored. super.setVisibility is used so that the override does not overwrite
			// savedVisibility.
			final int itemCount = newAdapter == null ? 0 : newAdapter.getItemCount();
			if (itemCount == 0) {
				final int currentVisibility = this.getVisibility();
				// Only the first hide records the wanted state, so a later hide does not store
				// GONE as the value to restore.
				if (this.savedVisibility == null) {
					this.savedVisibility = currentVisibility;
				}
				// only change if not hidden
				if (currentVisibility != View.GONE) {
					super.setVisibility(View.GONE);
				}
			} else if (this.savedVisibility != null && this.getVisibility() != this.savedVisibility) {
				// only change if not in the state we planned for it to be
				super.setVisibility(this.savedVisibility);
			}
		}
		// set the lifecycle-listener
		if (newAdapter instanceof ExtendedCallbacks) {
			if (!this.lifecycleAttached) {
				if (!setupActivity) {
					activity = ViewUtils.getBaseActivity(this.getContext()); 	
					setupActivity = true;
				}
				if (activity != null) {
					this.lifecycleAttached = true;
					activity.addLifecycleListenerIfAbsent(this);
				}
			}	
		} else if (this.lifecycleAttached) {
			if (!setupActivity) {
				activity = ViewUtils.getBaseActivity(this.getContext()); 	
				setupActivity = true;
			}
			if (activity != null) {
				this.lifecycleAttached = false;
				activity.removeLifecycleListener(this);
			}
		}
		if (newAdapter instanceof ModalCloseCallback) {
			if (!this.pauseAttached) {
				if (!setupActivity) {
					activity = ViewUtils.getBaseActivity(this.getContext()); 	
					setupActivity = true;
				}
				if (activity != null) {
					this.pauseAttached = true;
					activity.addEventListener(this);
				}
			}	
		} else if (this.pauseAttached) {
			if (!setupActivity) {
				activity = ViewUtils.getBaseActivity(this.getContext()); 	
				setupActivity = true;
			}
			if (activity != null) {
				this.pauseAttached = false;
				activity.removeEventListener(this);
			}
		}
	}
	
	/**
	 * Relays the activity event to the adapter returned by getAdapter if it implements the
	 * matching extended callback; onHover, onSwipe, onActivate and onDismiss below work the same
	 * way.
	 */
	@Override
	public final void onSelect(BaseActivity activity) {
		final Adapter<?> adapter = this.getAdapter();
		if (adapter instanceof ExtendedCallbacks.ExtendedSelectCallback) {
			if (Logger.enabled) Logger.log(this, "inform adapter onDestroy(): " + ContextUtils.describe(adapter));
			((ExtendedCallbacks.ExtendedSelectCallback)adapter).onSelect(activity);
		}
	}

	/**
	 * Returns the adapter's answer from onModalClosed, or false when the adapter is not a
	 * ModalCloseCallback.
	 */
	@Override
	public final boolean onItemSelected(BaseActivity activity, int modalId, int extra, IntentRequest intent) {
		final Adapter<?> adapter = this.getAdapter();
		if (adapter instanceof ModalCloseCallback) {
			if (Logger.enabled) Logger.log(this, "inform adapter onModalClosed(): " + ContextUtils.describe(adapter));
			return ((ModalCloseCallback)adapter).onModalClosed(activity, modalId, extra, intent);
		}
		return false;
	}
	
	@Override
	protected final void dispatchDraw(Canvas canvas) {
		// Decoration lines are drawn after the children so they lie on top of the items.
		super.dispatchDraw(canvas);
		InsetPadder.drawDecorationLinesFor(this.decorations, canvas, this, null);
	}


	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false without calling super means neither this view nor its children see the
		// event, and the gesture is not consumed.
		if (this.touchBlocked) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	public final void onSwipe(BaseActivity activity) {
		final Adapter<?> adapter = this.getAdapter();
		if (adapter instanceof ExtendedCallbacks.ExtendedSwipeCallback) {
			if (Logger.enabled) Logger.log(this, "inform adapter onStop(): " + ContextUtils.describe(adapter));
			((ExtendedCallbacks.ExtendedSwipeCallback)adapter).onSwipe(activity);
		}
	}

	@Override
	protected final boolean fitSystemWindows(Rect insets) {
		// InsetPadder decides whether the RecyclerView's own handling runs and whether the insets
		// are reported as consumed.
		switch (InsetPadder.fitSystemWindowsFor(this.decorations, this, insets)) {
			case fswReturnSuperOfOwner:
				return super.fitSystemWindows(insets);
			case fswReturnFalseAndCallSuperOfOwner:
				super.fitSystemWindows(insets);
				return false;
			default:
				return false;
		}
	}

	private Rect adapterChildPadding;
	
	@Override
	public Rect getAdapterChildPadding() {
		return this.adapterChildPadding;
	}
	
	@Override
	public final void onHover(BaseActivity activity) {
		final Adapter<?> adapter = this.getAdapter();
		if (adapter instanceof ExtendedCallbacks.ExtendedHoverCallback) {
			if (Logger.enabled) Logger.log(this, "inform adapter onPause(): " + ContextUtils.describe(adapter));
			((ExtendedCallbacks.ExtendedHoverCallback)adapter).onHover(activity);
		}
	}

	@Override
	public final void onActivate(BaseActivity activity) {
		final Adapter<?> adapter = this.getAdapter();
		if (adapter instanceof ExtendedCallbacks.ExtendedActivateCallback) {
			if (Logger.enabled) Logger.log(this, "inform adapter finish(): " + ContextUtils.describe(adapter));
			((ExtendedCallbacks.ExtendedActivateCallback)adapter).onActivate(activity);
		}
	}

	@Override
	public final void onDismiss(BaseActivity activity) {
		final Adapter<?> adapter = this.getAdapter();
		if (adapter instanceof ExtendedCallbacks.ExtendedDismissCallback) {
			if (Logger.enabled) Logger.log(this, "inform adapter onResume(): " + ContextUtils.describe(adapter));
			((ExtendedCallbacks.ExtendedDismissCallback)adapter).onDismiss(activity);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The group is looked up on the first measure instead of in the constructor. The id is
		// cleared before the lookup so a failed lookup is not repeated on every measure.
		final int emptyViewResId = this.emptyViewResId;
		if (emptyViewResId != 0) {
			this.emptyViewResId = 0; // UNSET / only try once
			final View emptyView1 = ViewUtils.findViewNearby(this, emptyViewResId);
			if (emptyView1 instanceof HeaderFooterGroup) {
				this.headerView = (HeaderFooterGroup) ContextUtils.unwrap(emptyView1);
			}
		}
		// Re-wraps after setAdapter or on the first measure. oldAdapter is passed as null, so no
		// existing wrapper is reused here.
		if (this.adapterDirty) {
			this.adapterDirty = false; // already checked
			if (this.headerView != null) { // Only wrap if "headerView" is defined
				final Adapter<?> adapter = this.getAdapter();
				final Adapter<?> newAdapter = this.wrapAdapter(null, adapter);
				if (newAdapter != adapter) {
					// swapAdapter with true removes and recycles the current item views;
					// onAdapterChanged then updates visibility and the listener registrations for
					// the wrapper.
					super.swapAdapter(newAdapter, true);
					// The wrapped adapter stays in use inside the wrapper, so it is not the old one.
					this.onAdapterChanged(null, newAdapter);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public final void setAdapter(Adapter adapter) {
		// Passing the current adapter as old lets wrapAdapter reuse a wrapper already in place;
		// the held adapter then stays the same and onAdapterChanged is skipped.
		final Adapter<?> oldAdapter = this.getAdapter();
		final Adapter<?> newAdapter = this.wrapAdapter(oldAdapter, adapter);
		if (oldAdapter != newAdapter) {
			// Makes the next measure check the wrapping again, for example once the header group
			// has been found.
			this.adapterDirty = true; // Reset
		}
		super.setAdapter(newAdapter);
		// The item-count observer goes on the caller's adapter, not on the wrapper, and only when
		// hideWhenEmpty is set. It moves when the adapter changes and is dropped for null.
		if (this.hideWhenEmpty && adapter != this.observedAdapter) {
			if (this.observedAdapter != null) this.observedAdapter.unregisterAdapterDataObserver(this.itemCountObserver);
			this.observedAdapter = adapter;
			if (adapter != null) adapter.registerAdapterDataObserver(this.itemCountObserver);
		}
		if (oldAdapter != newAdapter) {
			this.onAdapterChanged(oldAdapter, newAdapter);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Records the caller's choice so hide-when-empty restores it. For example, INVISIBLE set
		// while the list is empty is applied at once and is also kept as the value to restore.
		this.savedVisibility = visibility;
		super.setVisibility(visibility);
	}

}
