/*
 * Checks three custom views. CsTextViewFitted is tested with its maxLines and shrinkToHeight
 * attributes. AlignedCanvasView.drawBorderedRect is tested for its border and fill order.
 * LifecycleRecyclerView with hideWhenEmpty must stay hidden while its adapter is empty. The views
 * are built with Robolectric attribute sets and measured or drawn directly, without a window.
 */
package de.zentedor.tools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import de.zentedor.zvplan.app.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

	/**
	 * Exactly 300 px wide, the width every fitted view is measured at.
	 */
	private static final int WIDE = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);

	/**
	 * Builds the view from attributes and starts it at 40 px text.
	 */
	private static CsTextViewFitted fitted(String maxLines, String shrinkToHeight, String text) {
		CsTextViewFitted view = new CsTextViewFitted(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.maxLines, maxLines).addAttribute(R.attr.shrinkToHeight, shrinkToHeight).build());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
		view.setText(text);
		return view;
	}

	@Test
	public void fittedTextTakesANewSizeShrinksToItsHeightAndFitsAnOverlongWord() {
		CsTextViewFitted single = fitted("1", "false", "Heizung");
		single.measure(WIDE, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// A size set after measuring must be kept by the next measure instead of the earlier one.
		single.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		single.measure(WIDE, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(20, single.getTextSize(), 0);

		// six lines of 40 px are far taller than 100 px
		CsTextViewFitted lines = fitted("0", "true", "a\nb\nc\nd\ne\nf");
		int low = MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST);
		lines.measure(WIDE, low);
		// Measured twice at most 100 px high; the text must end below half its starting size.
		lines.measure(WIDE, low);
		// The assertion message shows the size reached.
		assertTrue(String.valueOf(lines.getTextSize()), lines.getTextSize() < 20);

		// three words on two lines: the long one must fit the width on its own
		String word = "Heizungsanlagenmodernisierung";
		CsTextViewFitted wrapped = fitted("2", "false", word + " ist gut");
		wrapped.measure(WIDE, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// At the fitted size, the long word's own width must stay within 300 px.
		assertTrue(String.valueOf(wrapped.getTextSize()), wrapped.getPaint().measureText(word) <= 300);
	}

	private static final class Box extends AlignedCanvasView {
		Box(Context context) {
			super(context, null);
		}

		@Override
		protected void drawContent(Canvas canvas) {
			drawBorderedRect(canvas, 0, 0, 100, 100, Color.GREEN, 5, 0, Color.RED);
		}
	}

	@Test
	public void borderedRectHasItsBorderColourOutsideAndItsFillInside() {
		List<Integer> colours = new ArrayList<>();
		// A Canvas that only records the colour of each drawRect call; drawContent is called on it
		// directly.
		new Box(RuntimeEnvironment.getApplication()).drawContent(new Canvas() {
			@Override
			public void drawRect(RectF rect, Paint paint) {
				colours.add(paint.getColor());
			}
		});
		// Red comes before green: the border is drawn first, then the fill inside it.
		assertEquals(List.of(Color.RED, Color.GREEN), colours);
	}

	private static final class Rows extends LifecycleRecyclerView {
		Rows(Context context) {
			// Sets hideWhenEmpty, so visibility follows the adapter's item count.
			super(context, Robolectric.buildAttributeSet().addAttribute(R.attr.hideWhenEmpty, "true").build());
		}
	}

	@Test
	public void listHiddenWhileEmptyShowsOnceItsAdapterGetsItems() {
		List<String> items = new ArrayList<>();
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			}

			@Override
			public int getItemCount() {
				return items.size();
			}
		};
		Rows rows = new Rows(RuntimeEnvironment.getApplication());
		rows.setAdapter(adapter);
		assertEquals(View.GONE, rows.getVisibility());
		items.add("Kessel");
		// The insert notification alone must make the list visible again; no new adapter is set.
		adapter.notifyItemInserted(0);
		assertEquals(View.VISIBLE, rows.getVisibility());
	}
}
