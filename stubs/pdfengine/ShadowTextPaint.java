package pdfengine;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativePaint;
import org.robolectric.shadows.ShadowPaint;

/**
 * Stand-in for the native font engine in Robolectric's legacy graphics mode, whose text bounds
 * are always empty: a text is as high as the text size (ascent 0.8, descent 0.2) and each
 * character half the text size wide, about Helvetica's mean width. Native graphics keep their own
 * font engine (Picker).
 */
@Implements(value = Paint.class, shadowPicker = ShadowTextPaint.Picker.class)
public class ShadowTextPaint extends ShadowPaint {

	@RealObject
	private Paint paint;

	@Implementation
	protected void getTextBounds(String text, int start, int end, Rect bounds) {
		final float size = paint.getTextSize();
		bounds.set(0, Math.round(-0.8f * size), Math.round(0.5f * size * (end - start)), Math.round(0.2f * size));
	}

	public static final class Picker extends GraphicsShadowPicker<Object> {
		public Picker() {
			super(ShadowTextPaint.class, ShadowNativePaint.class);
		}
	}
}
