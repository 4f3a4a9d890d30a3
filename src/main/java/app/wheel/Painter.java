/*
 * Draws a vertical list of rows from a WheelTextAdapter, with the current item centred and every
 * row shifted by scrollingOffset pixels. Finger drags feed doScroll directly. Flings, animated
 * setItem calls and the final snap run a Scroller, which a main-thread Handler steps every 16 ms
 * through scrollStep, and scrollStep also feeds doScroll. doScroll moves currentItem whenever the
 * offset passes half a row and tells the change listeners at each such move. When the Scroller
 * stops, justify snaps to the nearest row and finishScrolling ends the session, so scroll
 * listeners get one start and one finish per session.
 */
package app.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import app.wheel.adapters.WheelTextAdapter;

/**
 * Vertical wheel: shows the adapter's items around the current one, which sits in the middle.
 * Dragging and flinging scroll it; when it comes to rest the nearest item becomes current.
 * Version 1 shades the upper and lower edge; version 2 draws flat.
 */
public class Painter extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 400;
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	private static final int MESSAGE_SCROLL = 0;
	private static final int FRAME_DELAY = 16;
	/**
	 * Gradient stops from the view's edge inward; both shadows share them and differ only in
	 * orientation.
	 */
	private static final int[] SHADOW_COLORS = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };

	private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
	private final List<View> itemViews = new ArrayList<View>();
	private final LinearLayout itemsLayout;
	private final Drawable centerDrawable;
	private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
	private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Handler animationHandler;
	/**
	 * Adapter changes can alter row size and text, so the wheel re-measures and redraws.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	private WheelTextAdapter viewAdapter;
	/**
	 * Index of the row drawn at the centre; it only changes through setItem, which ignores indexes
	 * outside the adapter's range.
	 */
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int version = 1;
	private boolean swipeEnabled = true;
	/**
	 * Row height measured in onMeasure; getItemHeight falls back to it while the view has no
	 * height yet.
	 */
	private int measuredItemHeight = 0;
	/**
	 * Pixel shift of all rows from their rest position; positive moves them down and brings
	 * earlier items toward the centre, and zero means the wheel rests on an item.
	 */
	private int scrollingOffset = 0;
	/**
	 * True from the first startScrolling until finishScrolling, so a session reports started and
	 * finished once, however many scrolls chain inside it.
	 */
	private boolean scrollingPerformed = false;
	/**
	 * Scroller position at the previous step; reset to 0 before each startScroll or fling because
	 * both start at 0.
	 */
	private int lastScrollY = 0;
	/**
	 * Touch y at the last applied move; it only advances when a whole pixel was applied, so
	 * sub-pixel moves add up.
	 */
	private float lastTouchedY = 0;

	/**
	 * @param backgroundRes drawable behind the wheel, 0 for none
	 * @param foregroundRes drawable over the current item, 0 for none
	 */
	public Painter(Context context, int backgroundRes, int foregroundRes) {
		super(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		if (backgroundRes != 0) {
			setBackgroundResource(backgroundRes);
		}
		centerDrawable = foregroundRes != 0 ? context.getResources().getDrawable(foregroundRes, context.getTheme()) : null;
		scroller = new Scroller(context);
		// Uses the main looper so every scroll step touches the view on the UI thread.
		animationHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				scrollStep();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Velocity is negated because scrollStep applies lastScrollY minus currY: a
				// downward fling then gives positive deltas, the same direction as a downward
				// drag, and doScroll keeps the current item inside the adapter's range.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				startScrolling();
				nextStep();
				return true;
			}
		});
		// With long press on, holding still before a drag would make the detector drop the later
		// fling.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public final void setVersion(int version) {
		this.version = version;
		invalidate();
	}

	public final void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}

	public final void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public final void setViewAdapter(WheelTextAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		// Cached row views came from the old adapter, so they are dropped rather than handed back
		// as convert views.
		itemViews.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		requestLayout();
		invalidate();
	}

	public final void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	public final void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public final int getCurrentItem() {
		return currentItem;
	}

	public final void setCurrentItem(int index) {
		setItem(index, false);
	}

	/**
	 * Positions outside the adapter's range are ignored. Animated, the wheel scrolls to the item
	 * and reports it when it comes to rest.
	 */
	public final void setItem(int index, boolean animated) {
		final int count = getItemsCount();
		if (index < 0 || index >= count || index == currentItem) {
			return;
		}
		// Without a row height there is no distance to animate, so the change is applied at once.
		if (animated && getItemHeight() > 0) {
			scroll(index - currentItem, SCROLL_DURATION);
		} else {
			// Any partial drag is dropped so the new item lands exactly centred.
			scrollingOffset = 0;
			final int old = currentItem;
			currentItem = index;
			// Iterates a copy so listeners may add listeners while being told.
			for (WheelChangeListener listener : new ArrayList<WheelChangeListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	private int getItemHeight() {
		final int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Rows split the inner height evenly: 200 px with 5 visible items gives 40 px rows.
		return height > 0 ? height / visibleItems : measuredItemHeight;
	}

	private void scroll(int itemsToScroll, int time) {
		// Adding the offset makes the animation end exactly on a row: from item 2 with offset 10
		// and 40 px rows, scroll(3) travels 130 px and leaves item 5 at offset 0.
		final int distance = itemsToScroll * getItemHeight() + scrollingOffset;
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, time);
		startScrolling();
		nextStep();
	}

	private void nextStep() {
		// Keeps at most one step queued, so flings, scrolls and scrollStep never run two animation
		// loops at once.
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.sendEmptyMessageDelayed(MESSAGE_SCROLL, FRAME_DELAY);
	}

	private void scrollStep() {
		scroller.computeScrollOffset();
		final int currY = scroller.getCurrY();
		final int delta = lastScrollY - currY;
		lastScrollY = currY;
		if (delta != 0) {
			doScroll(delta);
		}
		// Ends the Scroller as soon as it reaches its target position.
		if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
			scroller.forceFinished(true);
		}
		// When the motion ends, justify either starts the snap animation, which comes back through
		// here, or ends the session.
		if (!scroller.isFinished()) {
			nextStep();
		} else {
			justify();
		}
	}

	/**
	 * Scrolls back onto the nearest item, or ends the scroll when the wheel rests on one.
	 */
	private void justify() {
		// An offset of up to 1 px counts as resting; larger ones animate back by scroll(0), which
		// travels exactly the offset.
		if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING && getItemHeight() > 0) {
			scroll(0, SCROLL_DURATION);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (WheelScrollListener listener : new ArrayList<WheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		// Clears any offset left within the 1 px tolerance so rows draw exactly in place.
		scrollingOffset = 0;
		invalidate();
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (WheelScrollListener listener : new ArrayList<WheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * Moves the wheel by delta pixels; a positive delta brings earlier items into the middle. The
	 * current item changes once the offset passes half an item.
	 */
	private void doScroll(int delta) {
		final int itemHeight = getItemHeight();
		final int itemCount = getItemsCount();
		if (itemHeight <= 0 || itemCount == 0) {
			return;
		}
		scrollingOffset += delta;
		// count is the number of whole rows passed, truncated toward zero, and pos is the item
		// those rows lead to.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		// fixPos keeps the signed remainder only when it exceeds half a row; one more item is then
		// passed in the remainder's direction.
		final int fixPos = Math.abs(scrollingOffset % itemHeight) <= itemHeight / 2 ? 0 : scrollingOffset % itemHeight;
		// At either end the current item is clamped and the offset keeps the overshoot, which
		// justify later animates back.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (pos > 0 && fixPos > 0) {
			pos--;
			count++;
		} else if (pos < itemCount - 1 && fixPos < 0) {
			pos++;
			count--;
		}
		// setItem resets scrollingOffset, so the value is saved first.
		final int offset = scrollingOffset;
		if (pos != currentItem) {
			setItem(pos, false);
		} else {
			invalidate();
		}
		// With 40 px rows, item 5 and delta 65: count 1, pos 4, the remainder 25 exceeds 20, so
		// pos becomes 3 and count 2, and the offset becomes 65 - 80 = -15, leaving item 3 drawn 15
		// px above centre, where it already was.
		scrollingOffset = offset - count * itemHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the parent handle the gesture when the wheel cannot scroll.
		if (!swipeEnabled || !isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			scroller.forceFinished(true);
			// A touch stops any running animation so the finger takes over from the current
			// position.
			animationHandler.removeMessages(MESSAGE_SCROLL);
			if (getParent() != null) {
				// Keeps scrolling parents from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down gives a positive distance, bringing earlier items in; the
			// distance is truncated to whole pixels.
			final int distance = (int) (event.getY() - lastTouchedY);
			if (distance != 0) {
				startScrolling();
				doScroll(distance);
				lastTouchedY = event.getY();
			}
			break;
		default:
			break;
		}
		// The detector returns true on an up that ends in a fling, whose animation snaps when it
		// is done; a plain release or a cancel snaps here.
		if (!gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private View itemView(int slot, int index) {
		// Each slot keeps one row view that is handed back to the adapter for reuse; the adapter
		// returns null for indexes outside its range.
		final View convert = slot < itemViews.size() ? itemViews.get(slot) : null;
		final View view = viewAdapter.getItem(index, convert, itemsLayout);
		if (view != null && view != convert) {
			if (slot < itemViews.size()) {
				itemViews.set(slot, view);
			} else {
				itemViews.add(view);
			}
		}
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemWidth = 0;
		measuredItemHeight = 0;
		if (getItemsCount() > 0) {
			// Measures the current row unconstrained so the wheel asks for visibleItems rows of
			// that height.
			final View item = itemView(0, currentItem);
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemWidth = item.getMeasuredWidth();
				measuredItemHeight = item.getMeasuredHeight();
			}
		}
		final int width = Math.max(itemWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		final int height = Math.max(measuredItemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int itemHeight = getItemHeight();
		final int itemCount = getItemsCount();
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		if (itemHeight > 0 && itemCount > 0 && width > 0) {
			// One row more than the visible half on each side, so rows sliding in during a scroll
			// are already drawn: with 5 visible items, that is current minus 3 through current
			// plus 3.
			final int half = visibleItems / 2 + 1;
			int slot = 0;
			for (int index = Math.max(0, currentItem - half); index <= currentItem + half && index < itemCount; index++) {
				final View item = itemView(slot++, index);
				if (item != null) {
					item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
					item.layout(0, 0, width, itemHeight);
					canvas.save();
					canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
					// Rows sit one row height apart around the centre, shifted by the offset: with
					// a 200 px inner height and 40 px rows, the current row's top is at 80 and the
					// next row's at 120.
					canvas.translate(getPaddingLeft(), centerY - itemHeight / 2 + (index - currentItem) * itemHeight + scrollingOffset);
					item.draw(canvas);
					canvas.restore();
				}
			}
			if (centerDrawable != null) {
				// Band over the middle row across the full width, drawn after the rows so it
				// covers them.
				centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
				centerDrawable.draw(canvas);
			}
		}
		if (version < 2 && itemHeight > 0) {
			// Each shadow covers one and a half rows at its edge and is drawn last so it shades
			// the rows.
			final int shadowHeight = (int) (1.5 * itemHeight);
			topShadow.setBounds(0, 0, getWidth(), shadowHeight);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}
}
