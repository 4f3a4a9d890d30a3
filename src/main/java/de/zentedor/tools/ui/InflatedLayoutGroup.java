/*
 * A layout group that inflates the layout resource named by getLayoutId, adds it as a child and
 * lets the children size themselves. Measuring takes the largest child width and height, and
 * layout places every visible child at the top-left of the content area. Layout parameters set on
 * the group are mirrored onto the inflated child as wrap or match values. With autoInflate false,
 * a subclass must call inflateLayout itself, or findView and getViewGroup stay null.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Diese Klasse dient als Schnittstelle, um Controls auf Basis der {@link MeasuredLayoutGroup} Klasse
 * zu erstellen, ohne dabei selbst Größen bzw. Layout berechnen zu müssen.
 */
public abstract class InflatedLayoutGroup extends MeasuredLayoutGroup<ViewGroup.LayoutParams>
{


	/**
	 * Null until inflateLayout succeeds, and stays null when getLayoutId returns 0.
	 */
	private ViewGroup inflated = null;

	protected InflatedLayoutGroup(final Context context)
	{
		this(true, context);
	}

	protected InflatedLayoutGroup(final boolean autoInflate, final Context context)
	{
		super(context);
		// Inflating here calls getLayoutId during construction, before subclass fields are
		// initialized, so with autoInflate true it must not depend on them.
		if (autoInflate) inflateLayout();
	}


	protected final <E extends View> E findInflatedView(final int id)
	{
		// The cast is unchecked, so asking for the wrong view type throws ClassCastException at
		// the caller's assignment.
		return inflated == null ? null : (E) inflated.findViewById(id);
	}


	public final <E extends View> E findView(final int id)
	{
		return findInflatedView(id);
	}


	/**
	 * Erstellt die View, die als Auswurf gebraucht wird.
	 */
	protected ViewGroup createInflatedView()
	{
		final int layoutId = getLayoutId();
		if (layoutId != 0)
		{
			// Inflated without a root, then attached by addView, so it becomes a direct child of
			// this group.
			final ViewGroup group = (ViewGroup) inflate(getContext(), layoutId, null);
			addView(group);
			return group;
		}
		// A layout id of 0 means nothing is inflated or added.
		return null;
	}


	protected void inflateLayout()
	{
		// The guard keeps repeated calls from adding a second copy of the layout.
		if (inflated == null)
		{
			inflated = createInflatedView();
		}
	}


	@Override
	protected boolean isEnabledPropagating()
	{
		// für ViewGroups dieser Art muss sich der Enabled-Status auf die Kinder vererben
		return true;
	}


	// ===============================================================================================
	// abstract method
	// ===============================================================================================


	/**
	 * Gibt die Resource-id des Layouts an, das die Kindviews enthält
	 */
	protected abstract int getLayoutId();


	// ===============================================================================================
	// inherited method
	// ===============================================================================================


	@Override
	protected final void initTotalSize(final Point point)
	{
		// erstmal nix machen
	}

	@Override
	protected final void accumulate(final Point result, final View child, final Point size, final int visibleCount)
	{
		// nehme das größere
		if (size.x > result.x) result.x = size.x;
		// The result is the largest child in each dimension; children of 100x40 and 60x80 give
		// 100x80.
		if (size.y > result.y) result.y = size.y;
	}


	@Override
	protected final void finalizeSize(final Point totalSize)
	{
		// Keine Änderung
	}



	@Override
	protected final void adjustMeasured(Point result, int availableWidth, int availableHeight, int widthMeasureSpec, int heightMeasureSpec)
	{
		// Keine Änderung
	}


	protected final <E extends ViewGroup> E getViewGroup()
	{
		return (E) inflated;
	}


	@Override
	protected final ViewGroup.LayoutParams createDefaultLayoutParams()
	{
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}


	@Override
	protected final ViewGroup.LayoutParams createLayoutParams(AttributeSet attrs)
	{
		return new ViewGroup.LayoutParams(getContext(), attrs);
	}

	@Override
	protected final boolean isValidLayoutParams(final ViewGroup.LayoutParams params)
	{
		// Any layout params are accepted, so no child is ever rejected or converted for its
		// params.
		return true;
	}

	@Override
	protected final ViewGroup.LayoutParams convertLayoutParams(ViewGroup.LayoutParams src)
	{
		return new ViewGroup.LayoutParams(src);
	}


	/**
	 * Leitet das Layout an die {@link #inflated} View weiter
	 */
	@Override
	public final void setLayoutParams(final ViewGroup.LayoutParams layoutParams)
	{
		// Until the layout is inflated, only the group itself gets the params.
		if (inflated != null)
		{
			ViewGroup.LayoutParams inflatedLayout = inflated.getLayoutParams();
			if (layoutParams != null)
			{
				if (inflatedLayout == null)
				{
					inflatedLayout = convertLayoutParams(layoutParams);
				}
				// Only WRAP_CONTENT is kept; MATCH_PARENT or a fixed size such as 200px becomes
				// MATCH_PARENT, so the inflated child fills whatever size the group gets. The same
				// rule applies to the height below.
				if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)
				{
					inflatedLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					inflatedLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
				{
					inflatedLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					inflatedLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
			else
			{
				// Null params leave existing child params as they are, or give WRAP_CONTENT in
				// both directions if it has none.
				if (inflatedLayout == null) inflatedLayout = createDefaultLayoutParams();
			}
			inflated.setLayoutParams(inflatedLayout);
		}
		super.setLayoutParams(layoutParams);
	}

	@Override
	protected final void positionChild(final boolean changed, final Rect contentRect, final View child, final Point suggested, final Point result, final int visibleCount)
	{
		// Every visible child goes to the same top-left point of the content area, so children
		// overlap rather than stack.
		result.x = contentRect.left;
		result.y = contentRect.top;
	}


	@Override
	protected final void afterLayout(final boolean changed, final Rect contentRect)
	{

	}

	@Override
	protected final void beforeLayout(final boolean changed, final Rect contentRect)
	{

	}

}
