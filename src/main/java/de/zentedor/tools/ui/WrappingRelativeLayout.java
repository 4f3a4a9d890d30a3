/*
 * Redirects every addView overload into an inner container that is created on first use and
 * attached to this layout through the superclass. The container's width and height follow this
 * layout's params: WRAP_CONTENT stays WRAP_CONTENT and anything else becomes MATCH_PARENT. These
 * are set when the container is created and kept in sync by setLayoutParams. The routeToContainer
 * flag stops the container from being routed into itself while it is attached.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose {@link #addView} calls are routed to an inner container (an empty RelativeLayout by default,
 * see {@link #createContainer}). The container follows this layout's wrap/match sizing.
 */
public class WrappingRelativeLayout extends CsRelativeLayout {
	private ViewGroup container = null;
	/**
	 * When false, addView goes straight to this RelativeLayout; only getContainer switches it off,
	 * briefly.
	 */
	private boolean routeToContainer = true;

	public WrappingRelativeLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	private final int getChildHeightParam() {
		return WrappingRelativeLayout.resolveHeightParam(this.getLayoutParams());
	}
	
	private final int getChildWidthParam() {
		return WrappingRelativeLayout.resolveWidthParam(this.getLayoutParams());
	}
	
	private final ViewGroup getContainer() {
		if (this.container == null) {
			// ViewGroup's addView(child, width, height) forwards to the overridable addView(child,
			// index, params), so routing is switched off while the container is attached;
			// otherwise that inner call would add the container to itself. The previous flag value
			// is restored afterwards.
			boolean curRouteChildren = this.routeToContainer;
			this.routeToContainer = false;
			this.container = this.createContainer();
			super.addView(this.container, this.getChildWidthParam(), this.getChildHeightParam());
			this.routeToContainer = curRouteChildren;
		}
		return this.container;
	}
	
	private final static int resolveHeightParam(ViewGroup.LayoutParams params) {
		// For example, a height of WRAP_CONTENT yields WRAP_CONTENT, while MATCH_PARENT, a fixed
		// size such as 100, or null params all yield MATCH_PARENT.
		return ((params == null || params.height != ViewGroup.LayoutParams.WRAP_CONTENT) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private final static int resolveWidthParam(ViewGroup.LayoutParams params) {
		return ((params == null || params.width != ViewGroup.LayoutParams.WRAP_CONTENT) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public final void addView(View child) {
		if (this.routeToContainer) {
			this.getContainer().addView(child);
		} else {
			super.addView(child);
		}
	}
	
	@Override
	public final void addView(View child, int index) {
		if (this.routeToContainer) {
			this.getContainer().addView(child, index);
		} else {
			super.addView(child, index);
		}
	}
	
	@Override
	public final void addView(View child, int width, int height) {
		if (this.routeToContainer) {
			this.getContainer().addView(child, width, height);
		} else {
			super.addView(child, width, height);
		}
	}
	
	@Override
	public final void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (this.routeToContainer) {
			this.getContainer().addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}
	
	@Override
	public final void addView(View child, ViewGroup.LayoutParams params) {
		if (this.routeToContainer) {
			this.getContainer().addView(child, params);
		} else {
			super.addView(child, params);
		}
	}
	
	/**
	 * Called once, on the first addView; subclasses can return another RelativeLayout to use as
	 * the container.
	 */
	protected RelativeLayout createContainer() {
		return new RelativeLayout(this.getContext());
	}
	
	@Override
	public final void setLayoutParams(ViewGroup.LayoutParams params) {
		View child = this.container;
		// Before the container exists there is nothing to sync; getContainer reads the current
		// params when it creates the container.
		if (child != null) {
			ViewGroup.LayoutParams childParams = child.getLayoutParams();
			if (childParams != null) {
				int width = WrappingRelativeLayout.resolveWidthParam(params);
				// A width change rewrites both dimensions, otherwise only a changed height is
				// written. The child's setLayoutParams is called only when something actually
				// changed.
				if (width != childParams.width) {
					childParams.width = width;
					childParams.height = resolveHeightParam(params);
					child.setLayoutParams(childParams);
				} else {
					int height = resolveHeightParam(params);
					if (childParams.height != height) {
						childParams.height = height;
						child.setLayoutParams(childParams);
					}
				}
			}
		}
		super.setLayoutParams(params);
	}
}
