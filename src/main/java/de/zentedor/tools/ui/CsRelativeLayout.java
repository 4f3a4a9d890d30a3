/*
 * Relative layout that reads a tab-order start, a border and the enabled flag from XML attributes,
 * draws the border through BorderDrawer, and passes setEnabled on to its direct children. Each
 * constructor obtains the styled attributes its own way and hands them to applyAttributes, which
 * recycles the array.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.resources.Attrs;
import app.ui.base.BorderDrawer;
import app.util2.Logger;

public class CsRelativeLayout extends RelativeLayout {
	
	
	private static final int[] styleableAttrs = Attrs.CsRelativeLayout;
	
	/**
	 * Stays -1 until it is set from the tabOrderBegin attribute or through setTabOrderBegin.
	 */
	private int tabOrderBegin = -1;
	private BorderDrawer decorator = null;
	
	
	public CsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(TabOrderViewGroup.obtainStyledAttrsWithDefStyle(getContext(), attrs, defStyle, styleableAttrs));
	}
	
	
	public CsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(TabOrderViewGroup.obtainStyledAttrs(getContext(), attrs, styleableAttrs));
	}
	
	
	public CsRelativeLayout(Context context) {
		super(context);
		applyAttributes(TabOrderViewGroup.obtainStyledAttrsFromContext(getContext(), styleableAttrs));
	}
	
	
	/**
	 * The three border attributes are read together when the first of them is met; the flag
	 * prevents a rebuild for the other two. BorderDrawer.apply still runs when ta is null or holds
	 * no border attributes, with decorator null.
	 */
	private final void applyAttributes(TypedArray ta) {
		if (ta != null) {
			try {
				final int N = ta.getIndexCount();
				boolean borders = true;
				for (int i = 0; i < N; ++i) {
					int attr = ta.getIndex(i);
					if (attr == Attrs.CsRelativeLayout_tabOrderBegin) {
						tabOrderBegin = ta.getInt(attr, tabOrderBegin);
					} else if (attr == Attrs.CsRelativeLayout_border || attr == Attrs.CsRelativeLayout_borderColor || attr == Attrs.CsRelativeLayout_borderWidth) {
						if (borders) {
							decorator = BorderDrawer.fromAttributes(ta, Attrs.CsRelativeLayout_border, Attrs.CsRelativeLayout_borderColor, Attrs.CsRelativeLayout_borderWidth);
							borders = false;
						}
					} else if (attr == Attrs.CsRelativeLayout_android_enabled) {
						// super.setEnabled affects only this view and skips the child loop in this
						// class's override.
						super.setEnabled(ta.getBoolean(attr, true));
					} else {
						if (Logger.debugEnabled) {
							Logger.warn(this, "Unhandled Index: " + attr);
						}
					}
				}
			} finally {
				// Recycling in finally returns the array even if reading an attribute throws.
				ta.recycle();
			}
		}
		BorderDrawer.apply(decorator, this);
	}
	
	
	public final RelativeLayout findRelativeLayoutById(int id) {
		return (RelativeLayout) findViewById(id);
	}
	
	
	public final TextView findTextViewById(int id) {
		return (TextView) findViewById(id);
	}
	
	
	protected final int getTabOrderBegin() {
		return tabOrderBegin;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The border is drawn before super.onDraw, and children draw later in dispatchDraw, so
		// both paint over it.
		BorderDrawer.draw(decorator, this, canvas);
		super.onDraw(canvas);
	}
	
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}
	
	
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable state = super.onSaveInstanceState();
		return state;
	}
	
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only direct children are changed; deeper descendants follow only if a child cascades in
		// the same way.
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (child != null) {
				child.setEnabled(enabled);
			}
		}
	}
	
	
	public final void setTabOrderBegin(int tabOrderBegin) {
		this.tabOrderBegin = tabOrderBegin;
	}
	
	
}
