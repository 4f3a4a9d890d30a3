/*
 * Inflates a subclass-chosen layout resource into this RelativeLayout while it is being built, and
 * lets subclasses limit view-state saving and restoring to this view alone. Each constructor calls
 * applyAttributes after the superclass constructor, so getLayoutId runs before the subclass's own
 * field initialisers. Save and restore both check the same isFullStateEnabled flag, which keeps
 * the two paths matched.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import app.util2.Logger;

/**
 * RelativeLayout that inflates the layout given by {@link #getLayoutId()} into itself.
 * <p>
 * Saving and restoring the children's state can be disabled via {@link #isFullStateEnabled()}.
 */
public abstract class InflatingRelativeLayout extends CsRelativeLayout {

	private static final int[] attrs = null;

	protected InflatingRelativeLayout(Context context) {
		super(context);
		this.applyAttributes(TabOrderViewGroup.obtainStyledAttrsFromContext(this.getContext(), InflatingRelativeLayout.attrs));
	}

	protected InflatingRelativeLayout(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.applyAttributes(TabOrderViewGroup.obtainStyledAttrs(this.getContext(), attrSet, InflatingRelativeLayout.attrs));
	}

	protected InflatingRelativeLayout(Context context, AttributeSet attrSet, int defStyle) {
		super(context, attrSet, defStyle);
		this.applyAttributes(TabOrderViewGroup.obtainStyledAttrsWithDefStyle(this.getContext(), attrSet, defStyle, InflatingRelativeLayout.attrs));
	}
	
	private final void applyAttributes(TypedArray values) {
		int layoutId = this.getLayoutId();
		// A layout id of 0 skips inflation and leaves the view empty; otherwise View.inflate with
		// this as root attaches the inflated children directly to this layout.
		if (layoutId != 0) {
			View.inflate(this.getContext(), layoutId, this);
		}
	}
	
	@Override
	protected final void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		if (Logger.ENABLED) Logger.log(this, "dispatchRestoreInstanceState");
		if (this.isFullStateEnabled()) {
			super.dispatchRestoreInstanceState(container);
		} else {
			// The self-only path restores this view's state but not its children's, mirroring
			// dispatchFreezeSelfOnly in the save path.
			super.dispatchThawSelfOnly(container);
		}
	}
	
	@Override
	protected final void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		if (Logger.ENABLED) Logger.log(this, "dispatchSaveInstanceState");
		if (this.isFullStateEnabled()) {
			super.dispatchSaveInstanceState(container);
		} else {
			super.dispatchFreezeSelfOnly(container);
		}
	}
	
	/**
	 * Overriding this to return false makes both save and restore skip the children.
	 */
	protected boolean isFullStateEnabled() {
		return true;
	}
	
	/**
	 * Called from the constructors, so implementations must not rely on subclass fields, which are
	 * not yet initialised at that point.
	 */
	protected abstract int getLayoutId();
}
