/*
 * Scroll view whose inset handling comes from InsetPadder attributes and whose saved scroll
 * position is reapplied after layout. onSaveInstanceState wraps the scroll offsets in SavedState.
 * onRestoreInstanceState keeps that state in pendingRestore and requests a layout, and onLayout
 * scrolls to it while the view still counts as not laid out. scrollState, built from the same
 * InsetPadder, can override child-rect scroll deltas and is updated whenever system window insets
 * arrive. With scrolling disabled, state save and restore cover this view alone.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ScrollView;
import app.resources.Attrs;
import app.ui.base.InsetPadder;
import app.ui.base.InsetPadder.FitResult;
import app.ui.base.InsetPadder.ScrollOffsets;
import app.ui.base.SavedStateBase;
import app.util2.Logger;

/**
 * ScrollView that applies inset attributes and restores its scroll position
 * after the first layout.
 */
public final class CsScrollView extends ScrollView {
	
	
	private static final int[] styleableAttrs = Attrs.CsScrollView;

	private boolean focusRequestPending = false;
	private InsetPadder scrollHelper = null;
	private ScrollOffsets scrollState = null;
	/**
	 * Restored state waiting for a layout pass; cleared once applied.
	 */
	private SavedState pendingRestore = null;
	
	private boolean scrollingEnabled = true;
	/**
	 * Tracks the first layout on releases before KitKat, where isLaidOut is not called; reset on
	 * each attach.
	 */
	private boolean laidOutOnce = false;
	
	
	public CsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = TabOrderViewGroup.obtainStyledAttrs(context, attrs, styleableAttrs);
		applyAttributes(a);
	}
	
	
	/**
	 * Same one-shot pattern as the border attributes: the two inset attributes build the helper
	 * once. previewPadding and ScrollOffsets run even when scrollHelper stays null.
	 */
	private final void applyAttributes(TypedArray ta) {
		if (ta != null) {
			try {
				final int N = ta.getIndexCount();
				boolean insets = true;
				for (int i = 0; i < N; ++i) {
					int attr = ta.getIndex(i);
					if (attr == Attrs.CsScrollView_insets || attr == Attrs.CsScrollView_insetsMode) {
						if (insets) {
							scrollHelper = InsetPadder.fromAttributes(this, ta, Attrs.CsScrollView_insets, Attrs.CsScrollView_insetsMode);
							insets = false;
						}
					} else if (attr == Attrs.CsScrollView_scrollingEnabled) {
						scrollingEnabled = ta.getBoolean(attr, scrollingEnabled);
					} else {
						if (Logger.debugEnabled) {
							Logger.warn(this, "Unhandled Index: " + attr);
						}
					}
				}
			} finally {
				ta.recycle();
			}
		}
		InsetPadder.previewPadding(scrollHelper, this);
		scrollState = ScrollOffsets.fromInsetFlags(scrollHelper);
	}
	
	
	/**
	 * From KitKat on this defers to isLaidOut. Earlier releases return false on the first call
	 * after attach and set the flag, so only that first onLayout can apply pendingRestore.
	 */
	private final boolean hasLaidOut() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return isLaidOut();
		} else if (laidOutOnce) {
			return true;
		} else {
			laidOutOnce = true;
			return false;
		}
	}
	
	
	private final boolean isScrollingEnabled() {
		return scrollingEnabled;
	}
	
	
	@Override
	protected final int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// A non-null delta from scrollState replaces the platform calculation; null keeps the
		// default ScrollView delta.
		Integer scrollDelta = ScrollOffsets.scrollDeltaOrNull(scrollState, this, rect);
		if (scrollDelta == null) {
			return super.computeScrollDeltaToGetChildRectOnScreen(rect);
		} else {
			return scrollDelta;
		}
	}
	
	
	@Override
	protected final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// Decoration lines are drawn after the children, so they appear on top of the content.
		InsetPadder.drawDecorationLinesFor(scrollHelper, canvas, this, null);
	}
	
	
	@Override
	protected final void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		if (Logger.debugEnabled) {
			Logger.debug(this, "dispatchRestoreInstanceState");
		}
		
		// With scrolling disabled only this view's own state is restored, matching
		// dispatchSaveInstanceState, which then freezes only this view.
		if (isScrollingEnabled()) {
			super.dispatchRestoreInstanceState(container);
		} else {
			super.dispatchThawSelfOnly(container);
		}
	}
	
	
	@Override
	protected final void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		if (Logger.debugEnabled) {
			Logger.debug(this, "dispatchSaveInstanceState");
		}
		
		if (isScrollingEnabled()) {
			super.dispatchSaveInstanceState(container);
		} else {
			super.dispatchFreezeSelfOnly(container);
		}
	}
	
	
	@Override
	protected final boolean fitSystemWindows(Rect insets) {
		// Offsets are updated whatever the result. fswReturnSuperOfOwner returns the platform
		// result; fswReturnFalseAndCallSuperOfOwner still runs the platform handling but reports
		// false; any other result skips super and reports false.
		FitResult result = InsetPadder.fitSystemWindowsFor(scrollHelper, this, insets);
		ScrollOffsets.updateOffsets(scrollState, insets);
		switch (result) {
			case fswReturnSuperOfOwner:
				return super.fitSystemWindows(insets);
			case fswReturnFalseAndCallSuperOfOwner:
				super.fitSystemWindows(insets);
				//$FALL-THROUGH$
			default:
				return false;
		}
	}
	
	
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resetting on attach makes pre-KitKat layout tracking start again after each reattach.
		this.laidOutOnce = false;
	}
	
	
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// super.onLayout runs first so the child is placed before scrolling. ScrollView.scrollTo
		// clamps to the content: a saved y of 800 with room for only 500 lands at 500.
		if (!hasLaidOut() && pendingRestore != null) {
			super.scrollTo(pendingRestore.getScrollX(), pendingRestore.getScrollY());
			pendingRestore = null;
		}
	}
	
	
	@Override
	protected final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// While the flag is set one request is consumed, and without a previous rect it returns
		// false without searching descendants.
		if (focusRequestPending) {
			focusRequestPending = false;
			return previouslyFocusedRect != null && super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
		} else {
			return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
		}
	}
	
	
	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		if (Logger.debugEnabled) {
			Logger.debug(this, "onRestoreInstanceState");
		}
		
		// A state of another type goes straight to super; a SavedState passes its wrapped
		// superclass state and defers the scroll until layout.
		if (!(state instanceof SavedState)) {
		    super.onRestoreInstanceState(state);
		} else {
			SavedState ss = (SavedState) state;
		    super.onRestoreInstanceState(ss.getSuperState());
		    pendingRestore = ss;
		    requestLayout();
		}
	}
	
	
	@Override
	public final Parcelable onSaveInstanceState() {
		return new SavedState(super.onSaveInstanceState(), this);
	}
	
	
	static class SavedState extends SavedStateBase {
		
		/**
		 * Scroll offsets captured when the state object is created, not when it is parcelled.
		 */
		private final Point scrollPosition;
		
		
		SavedState(Parcelable parcelable, View scrollView) {
			super(parcelable);
			final boolean debugEnabled = Logger.debugEnabled;
			if (debugEnabled) {
				Logger.debug(this, "writeToParcel");
			}
			
			scrollPosition = new Point(scrollView.getScrollX(), scrollView.getScrollY());
			
			if (debugEnabled) {
				Logger.debug(this, "scroll: (" + scrollPosition.x + "," + scrollPosition.y + ")");
			}
		}
		
		
		/**
		 * Reads x and then y after the superclass data, the same order writeToParcel writes them.
		 */
		SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
			
			if (Logger.debugEnabled) {
				Logger.debug(this, "loadFromParcel");
			}
			
			scrollPosition = new Point(0, 0);
			scrollPosition.x = in.readInt();
			scrollPosition.y = in.readInt();
		}
		
		
		@Override
		public final int describeContents() {
			return 0;
		}
		
		
		final int getScrollX() {
			return scrollPosition.x;
		}
		
		
		final int getScrollY() {
			return scrollPosition.y;
		}
		
		
		@Override
		public final void writeToParcel(Parcel out, int flags) {
			if (Logger.debugEnabled) {
				Logger.debug(this, "writeToParcel");
			}
			
			super.writeToParcel(out, flags);
			out.writeInt(scrollPosition.x);
			out.writeInt(scrollPosition.y);
		}
		
		
		// Required field that makes Parcelables from a Parcel
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public final SavedState createFromParcel(Parcel in) {
				// This class's loader is handed to SavedStateBase together with the parcel.
				return new SavedState(in, CsScrollView.class.getClassLoader());
			}

			@Override
			public final SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
		
		
	}
	
	
}
