package androidx.recyclerview.widget;

/**
 * The app's accessor in RecyclerView's package (not part of the library): marks a child's cached
 * decoration insets as stale, so the next calculateItemDecorationsForChild recomputes them.
 */
public final class LayoutParamsAccess {

	private LayoutParamsAccess() {
	}

	public static void markInsetsDirty(RecyclerView.LayoutParams lp) {
		lp.mInsetsDirty = true;
	}
}
