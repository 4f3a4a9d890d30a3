/*
 * Exposes start and end padding. InteractiveSpec adds four boolean-returning handlers for hover,
 * long press, drag and scroll, each taking the view and an on flag.
 */
package app.ui.base;

import android.view.View;

public abstract interface PaddingSpec
{
	public abstract int getStartPadding();
	public abstract int getEndPadding();

	public interface InteractiveSpec extends PaddingSpec
	{
		boolean onHoverChanged(View view,boolean on);
		boolean onLongPress(View view,int position,boolean on);
		boolean onDrag(View view,int position,boolean on);
		boolean onScrollChanged(View view,boolean on);
	}
}
