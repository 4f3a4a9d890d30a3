/*
 * Applies the round-rect delegate to a plain view with a blue colour and the sizes 10 and 8, then
 * checks the resulting padding, minimum size and drawn pixels. Native graphics mode is what lets
 * the drawn bitmap be read back.
 */
package app.roundrect;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundRectDelegateImplTest {

	@Test
	public void cardIsDrawnRoundedWithItsShadowAndPadded() {
		final View card = new View(RuntimeEnvironment.getApplication());
		final CardState state = new CardState(card, ColorStateList.valueOf(Color.BLUE), 10f, 8f);
		final RoundRectDelegateImpl delegate = new RoundRectDelegateImpl();
		delegate.initStatic();
		delegate.initialize(state);
		// more than the largest shadow: capped at 8
		delegate.setShadowSize(state, 20f);
		assertEquals(10, card.getPaddingLeft());
		assertEquals(10, card.getPaddingTop());
		// Bottom padding exceeds top padding by 8, the capped shadow size, since the shadow lies
		// below the card.
		assertEquals(18, card.getPaddingBottom());
		assertEquals(21, card.getMinimumWidth());
		assertEquals(29, card.getMinimumHeight());

		card.layout(0, 0, 100, 60);
		final Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		card.draw(new Canvas(bitmap));
		// Row 26 lies in the card body. Column 1 shows that the fill reaches the left edge at that
		// height, while the corner pixel (1,1) stays clear.
		assertEquals(Color.BLUE, bitmap.getPixel(50, 26));
		assertEquals(Color.BLUE, bitmap.getPixel(1, 26));
		// outside the rounded corner
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
		// the shadow below the card
		assertEquals(0x37, Color.alpha(bitmap.getPixel(50, 57)), 2);
		// The shadow is pure black with about 0x37 alpha; its RGB part is zero.
		assertEquals(0, bitmap.getPixel(50, 57) & 0xFFFFFF);
	}
}
