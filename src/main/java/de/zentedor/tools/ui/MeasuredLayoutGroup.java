package de.zentedor.tools.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template for measuring and laying out children. Subclasses supply the size and position hooks.
 */
public abstract class MeasuredLayoutGroup<LayoutParams extends ViewGroup.LayoutParams> extends TabOrderViewGroup<LayoutParams>
{


	/**
	 * Scratch objects are reused by both measure and layout. Hooks must not keep references to
	 * them.
	 */
	private final Rect contentRect = new Rect();
	private final Point scratchSize = new Point();
	private final Point scratchPoint = new Point();
	private final Point totalSize = new Point();

	protected MeasuredLayoutGroup(final Context context)
	{
		super(context);
	}

	protected MeasuredLayoutGroup(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	protected boolean isPaddingIncluded()
	{
		return false;
	}


	protected abstract void initTotalSize(final Point result);

	protected abstract void accumulate(final Point total, final View child, final Point size, final int visibleCount);

	protected abstract void finalizeSize(final Point result);

	protected abstract void adjustMeasured(final Point result, final int availableWidth, final int availableHeight, final int widthMeasureSpec, final int heightMeasureSpec);

	protected abstract void beforeLayout(final boolean changed, final Rect rect);

	protected abstract void afterLayout(final boolean changed, final Rect rect);

	protected abstract void positionChild(final boolean changed, final Rect contentRect, final View child, final Point suggested, final Point result, final int visibleCount);


	@Override
	protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
	{
		// The content rect is in local coordinates: the measured size minus padding.
		final Rect contentRect = this.contentRect;
		contentRect.left = getPaddingLeft();
		contentRect.top = getPaddingTop();
		contentRect.right = getMeasuredWidth() - getPaddingRight();
		contentRect.bottom = getMeasuredHeight() - getPaddingBottom();
		final int count = getChildCount();
		beforeLayout(changed, contentRect);
		int visibleCount = 0;
		for (int i = 0; i < count; i++)
		{
			final View child = getChildAt(i);
			// Only visible children are placed. visibleCount is their index among the visible
			// ones.
			if (isViewVisible(child))
			{
				scratchSize.x = child.getMeasuredWidth();
				scratchSize.y = child.getMeasuredHeight();
				// positionChild writes the top-left corner into result. Changes it makes to
				// suggested also change the child's laid-out size.
				scratchPoint.set(0, 0);

				positionChild(changed, contentRect, child, scratchSize, scratchPoint, visibleCount);
				final int sx = scratchPoint.x;
				final int sy = scratchPoint.y;

				child.layout(sx, sy, sx + scratchSize.x, sy + scratchSize.y);

				visibleCount++;
			}
		}
		afterLayout(changed, contentRect);
	}


	/**
	 * Measure the view and its content to determine the measured width and the
	 * measured height. This method is invoked by {@link #measure(int, int)} and
	 * should be overriden by subclasses to provide accurate and efficient
	 * measurement of their contents.
	 * <p/>
	 * <p>
	 * <strong>CONTRACT:</strong> When overriding this method, you
	 * <em>must</em> call {@link #setMeasuredDimension(int, int)} to store the
	 * measured width and height of this view. Failure to do so will trigger an
	 * <code>IllegalStateException</code>, thrown by
	 * {@link #measure(int, int)}. Calling the superclass'
	 * {@link #onMeasure(int, int)} is a valid use.
	 * </p>
	 * <p/>
	 * <p>
	 * The base class implementation of measure defaults to the background size,
	 * unless a larger size is allowed by the MeasureSpec. Subclasses should
	 * override {@link #onMeasure(int, int)} to provide better measurements of
	 * their content.
	 * </p>
	 * <p/>
	 * <p>
	 * If this method is overridden, it is the responsibility of the subclass to
	 * make sure the measured height and width are at least the view's minimum
	 * height and width ({@link #getSuggestedMinimumHeight()} and
	 * {@link #getSuggestedMinimumWidth()}).
	 * </p>
	 *
	 * @param widthMeasureSpec  horizontal space requirements as imposed by the parent.
	 *                          The requirements are encoded with
	 *                          {@link android.view.View.MeasureSpec}.
	 * @param heightMeasureSpec vertical space requirements as imposed by the parent.
	 *                          The requirements are encoded with
	 *                          {@link android.view.View.MeasureSpec}.
	 * @see #getMeasuredWidth()
	 * @see #getMeasuredHeight()
	 * @see #setMeasuredDimension(int, int)
	 * @see #getSuggestedMinimumHeight()
	 * @see #getSuggestedMinimumWidth()
	 * @see android.view.View.MeasureSpec#getMode(int)
	 * @see android.view.View.MeasureSpec#getSize(int)
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// super.onMeasure sets a default dimension first. measureContent then overwrites it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureContent(widthMeasureSpec, heightMeasureSpec);
	}


	private final void measureContent(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// so lange messen bis die Daten passen

		boolean fullSize;
		// Repeats the whole pass until isMeasureComplete returns true. The default returns true,
		// giving one pass. An override that never returns true loops forever.
		do
		{
			totalSize.set(0, 0);
			initTotalSize(totalSize);
			int count = getChildCount();
			int measureCount = 0;
			for (int i = 0; i < count; i++)
			{
				final View child = getChildAt(i);
				if (isViewVisible(child))
				{
					if (shouldMeasureChild(child, widthMeasureSpec, heightMeasureSpec))
					{
						measureChild(child, widthMeasureSpec, heightMeasureSpec);
					}

					scratchPoint.set(child.getMeasuredWidth(), child.getMeasuredHeight());
					// The last argument counts only visible children measured so far.
					accumulate(totalSize, child, scratchPoint, measureCount);

					measureCount++;
				}
			}


			final boolean paddingIncluded = isPaddingIncluded();
			if (!paddingIncluded)
			{
				// Padding is added here unless the subclass reports that it already counts it.
				totalSize.x += getPaddingLeft() + getPaddingRight();
				totalSize.y += getPaddingTop() + getPaddingBottom();
			}

			// The suggested minimum is applied before finalizeSize, so finalizeSize can still
			// change it.
			totalSize.x = Math.max(totalSize.x, getSuggestedMinimumWidth());
			totalSize.y = Math.max(totalSize.y, getSuggestedMinimumHeight());
			finalizeSize(totalSize);

			// resolveSize honours the parent's spec. For example, a total of 300 under AT_MOST 200
			// yields 200.
			scratchSize.x = resolveSize(totalSize.x, widthMeasureSpec);
			scratchSize.y = resolveSize(totalSize.y, heightMeasureSpec);

			if (!paddingIncluded)
			{
				// Without included padding, the hook gets the space left inside the padding.
				final int availableWidth = scratchSize.x - getPaddingLeft() - getPaddingRight();
				final int availableHeight = scratchSize.y - getPaddingTop() - getPaddingBottom();
				adjustMeasured(totalSize, availableWidth, availableHeight, widthMeasureSpec, heightMeasureSpec);
			}
			else
			{
				adjustMeasured(totalSize, scratchSize.x, scratchSize.y, widthMeasureSpec, heightMeasureSpec);
			}

			// The hook may have changed the result, so the parent's spec is applied again.
			scratchSize.x = resolveSize(totalSize.x, widthMeasureSpec);
			scratchSize.y = resolveSize(totalSize.y, heightMeasureSpec);

			fullSize = isMeasureComplete();
		}
		while (!fullSize);
		setMeasuredDimension(scratchSize.x, scratchSize.y);
	}


	/**
	 * Überprüft ob sich hier Kinder enthalten sind die vollständig gemessen werden müssen
	 */

	protected boolean isMeasureComplete()
	{
		return true;
	}

	/**
	 * Returning false keeps the child's previous measured size for this pass.
	 */
	protected boolean shouldMeasureChild(final View child, final int widthMeasureSpec, final int heightMeasureSpec)
	{
		return true;
	}


}
