/*
 * Checks that CsCustomFlexBoxLayoutManager, laying out 100 x 50 items in rows, recomputes the
 * decoration insets of items that wrap onto a new line when the width shrinks after the
 * decoration's gap has changed.
 */
package com.google.android.flexbox;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CsCustomFlexBoxLayoutManagerTest {

	/**
	 * Forces a full measure and layout at an exact width and a height of 400.
	 */
	private static void layout(RecyclerView list, int width) {
		list.requestLayout();
		list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, width, 400);
	}

	@Test
	public void itemsMovedToTheNextLineGetTheChangedDecoration() {
		Context context = RuntimeEnvironment.getApplication();
		RecyclerView list = new RecyclerView(context);
		CsCustomFlexBoxLayoutManager manager = new CsCustomFlexBoxLayoutManager(context, null, 0, 0);
		manager.setFlexDirection(FlexDirection.ROW);
		list.setLayoutManager(manager);
		// An array, so the decoration reads the current gap after the test changes it.
		int[] gap = {0};
		list.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.left = gap[0];
			}
		});
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View item = new View(parent.getContext());
				item.setLayoutParams(new CsCustomFlexBoxLayoutManager.SizeOverrideParams(100, 50));
				return new RecyclerView.ViewHolder(item) {
				};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			}

			@Override
			public int getItemCount() {
				return 4;
			}
		});
		layout(list, 450);
		layout(list, 450);
		// At width 450 with no gap, all four items fit on one line, so the fourth starts at 300.
		assertEquals(300, list.getChildAt(3).getLeft());

		// RecyclerView keeps the insets it has; the manager has them computed again for items that move
		gap[0] = 20;
		layout(list, 250);
		assertEquals(50, list.getChildAt(2).getTop());
		assertEquals(20, list.getChildAt(2).getLeft());
		// With a gap of 20 each item takes 120, so two fit in 250. Item 2 opens line two at top 50
		// and left 20, and item 3 follows at 20 + 100 + 20 = 140.
		assertEquals(140, list.getChildAt(3).getLeft());
	}
}
