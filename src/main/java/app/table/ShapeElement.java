/*
 * Element that draws a vector Shape scaled to its bounds. The constructor records one reference to
 * the shape in the draw cache's ShapeRefCounter, and recycle drops that reference, so the shape's
 * release runs when the last counted element lets go. drawShape works out the x and y scale from
 * the bounds and the shape's intrinsic size and then calls the shape's draw. BorderShape is a
 * shape that strokes a rectangular border with an optional diagonal cross.
 */
package app.table;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.AppContextHolder;
import app.util2.Logger;
import app.model.report.PictureStyle;
import app.util.MathUtils;

/**
 * Shape block from Report
 */

public final class ShapeElement extends ScalableElement {
	/**
	 * Per-shape use counts, with each shape as its own map key. retain and release must be
	 * balanced, and the shape's own release runs when its count falls to zero.
	 */
	static final class ShapeRefCounter {
		private final HashMap<Shape, AtomicInteger> refCounts = new HashMap<Shape, AtomicInteger>();

		/**
		 * Releasing a shape with no entry does nothing. The entry is removed before shape.release,
		 * so a later retain starts again at 1.
		 */
		private final void release(Shape shape) {
			AtomicInteger refs = refCounts.get(shape);
			if (refs != null) {
				if (refs.decrementAndGet() == 0) {
					refCounts.remove(shape);
					shape.release();
				}
			}
		}

		private final void retain(Shape shape) {
			AtomicInteger refs = refCounts.get(shape);
			if (refs == null)
				refCounts.put(shape, new AtomicInteger(1));
			else
				refs.incrementAndGet();
		}
	}

	public interface Shape {
		void draw(AppContextHolder hContext, final Canvas canvas, final Paint paint, final RectF bounds, final float scaleX, final float scaleY);

		int getHeight();

		int getWidth();

		void release();
	}

	public static final class BorderShape implements Shape {
		private int size;
		private boolean crossed;
		private float strokeWidth;
		private int color;
		private float crossWidth;
		private int crossColor;
		private float offset;
		private Paint paint;

		/**
		 * Default 35x35 intrinsic size, black 3-unit border, optional black 2-unit cross and zero
		 * offset.
		 */
		public BorderShape() {
			size = 35;
			crossed = false;
			strokeWidth = 3;
			color = Color.BLACK;
			crossWidth = 2;
			crossColor = Color.BLACK;
			offset = 0;
			paint = null;
		}

		public BorderShape(final BorderShape parent) {
			this.size = parent.size;
			this.crossed = parent.crossed;
			this.strokeWidth = parent.strokeWidth;
			this.color = parent.color;
			this.crossWidth = parent.crossWidth;
			this.crossColor = parent.crossColor;
			this.offset = parent.offset;
			// The Paint is not copied; each instance creates its own on first draw.
			paint = null;
		}

		/**
		 * Uses the field paint, so it must run after draw has created it. When the scales differ
		 * the width is their mean: crossWidth 2 with scales 1 and 3 gives (2+6)/2=4. Outside mode
		 * insets the lines by half their width so the round caps stay in bounds. Inside mode
		 * insets them past the offset and border width and clips to the area within the border.
		 * Nothing is drawn when the remaining area is empty.
		 */
		private final void drawCross(final Canvas canvas, final RectF bounds, final float scaleX, final float scaleY, final boolean isOutside, final float outsideOffsetCx, final float outsideOffsetCy, final float shapeWidth) {
			if (crossed) {
				float w = crossWidth * scaleX;
				if (scaleX != scaleY)
					w = (w + crossWidth * scaleY) / 2;
				if (w > 0) {
					final float offset = isOutside ? w / 2 : (outsideOffsetCx + shapeWidth);
					final float offsetY = isOutside ? offset : (outsideOffsetCy + shapeWidth);

					final float x1 = bounds.left + offset;
					final float y1 = bounds.top + offsetY;
					final float x2 = bounds.right - offset;
					final float y2 = bounds.bottom - offsetY;

					if ((x2 > x1) && (y2 > y1)) {
						if (!isOutside) {
							canvas.save();
							canvas.clipRect(bounds.left + shapeWidth, bounds.top + shapeWidth, bounds.right - shapeWidth, bounds.bottom - shapeWidth);
						}

						paint.setColor(crossColor);
						paint.setStrokeWidth(w);
						paint.setStrokeCap(Paint.Cap.ROUND);

						canvas.drawLine(x1, y1, x2, y2, paint);
						canvas.drawLine(x2, y1, x1, y2, paint);
						if (!isOutside)
							canvas.restore();
					}
				}
			}
		}

		@Override
		public final int getHeight() {
			return size;
		}

		@Override
		public final int getWidth() {
			return size;
		}

		@Override
		public final void release() {
			paint = null;

		}

		@Override
		public final void draw(AppContextHolder hContext, final Canvas canvas, final Paint paint, final RectF bounds, final float scaleX, final float scaleY) {
			// draw border
			if (this.paint == null) {
				this.paint = new Paint(paint);
				this.paint.setStrokeJoin(Paint.Join.BEVEL);
				this.paint.setStyle(Paint.Style.STROKE);
			}
			// Example: stroke 3 at scale 2 gives w=6, so on 70x70 bounds the inside border is
			// inset by 3 and drawn from 3,3 to 67,67, keeping the whole stroke inside.
			float w = strokeWidth * scaleX;
			if (scaleX != scaleY)
				w = (w + strokeWidth * scaleY) / 2;

			float offsetCx = offset;
			final boolean isOutside = (offsetCx < 0);
			if (isOutside)
				offsetCx = -offsetCx;

			final float outsideOffsetCx = offsetCx * scaleX;
			final float outsideOffsetCy = offsetCx * scaleY;

			if (!isOutside) // non-negative offset: cross is drawn under the border
				drawCross(canvas, bounds, scaleX, scaleY, isOutside, outsideOffsetCx, outsideOffsetCy, w);

			if (w > 0) {
				// Outside mode puts the border line at the scaled offset from the edges instead of
				// half the stroke width.
				final float shapeWidth = isOutside ? outsideOffsetCx : (w / 2);
				final float shapeHeight = isOutside ? outsideOffsetCy : shapeWidth;

				final float x1 = bounds.left + shapeWidth;
				final float y1 = bounds.top + shapeHeight;
				final float x2 = bounds.right - shapeWidth;
				final float y2 = bounds.bottom - shapeHeight;
				if ((x2 > x1) && (y2 > y1)) {
					this.paint.setColor(color);
					this.paint.setStrokeWidth(w);
					this.paint.setStrokeCap(Paint.Cap.SQUARE);
					canvas.drawRect(x1, y1, x2, y2, this.paint);
				}
			}
			// negative offset: cross is drawn over the border
			if (isOutside)
				drawCross(canvas, bounds, scaleX, scaleY, isOutside, outsideOffsetCx, outsideOffsetCy, w);
		}

		public final BorderShape enableCross() {
			return setCross(true);
		}

		public final BorderShape setCross(final boolean cross) {
			this.crossed = cross;
			return this;
		}
	}

	private ShapeElement(final ShapeElement parent) {
		super(parent);
		this.shape = parent.shape;
	}

	/**
	 * The shape's size becomes the element's intrinsic size. The retain here is matched by the
	 * release in recycle.
	 */
	ShapeElement(final BaseTable.DrawCache dw, final Shape shape) {
		// The shape's size becomes the element's intrinsic size. This retain is matched by the
		// release in recycle.
		super(shape.getWidth(), shape.getHeight());
		this.shape = shape;
		dw.getCellStyle().retain(shape);
	}

	/**
	 * Each step runs only if the previous one succeeded, so bounds under 1 pixel wide or high, or
	 * a shape with a zero size, draw nothing. Example: 70x35 bounds on a 35x35 shape give scaleX 2
	 * and scaleY 1.
	 */
	static final void drawShape(AppContextHolder hContext, final Canvas canvas, final Paint paint, final RectF bounds, final Shape shape) {
		// prepare scale
		final float dWidth = bounds.width();
		float scaleX = 0;
		final float dHeight = (dWidth < 1) ? 0 : bounds.height();
		float scaleY = 0;

		if (dHeight >= 1) {
			scaleX = MathUtils.safeDivide(dWidth, shape.getWidth());
		}

		if (scaleX > 0) {
			scaleY = MathUtils.safeDivide(dHeight, shape.getHeight());
		}

		if (scaleY > 0) {
			shape.draw(hContext, canvas, paint, bounds, scaleX, scaleY);
		}
	}

	private Shape shape;

	@Override
	protected final void drawImage(AppContextHolder hContext, BaseTable destination, final PointF offsetCxy, final PointF scaledXy, boolean forDraw) {
		if (shape != null) {
			// Drawing is delegated to the destination table in the default report section style.
			destination.drawCell(hContext, shape, offsetCxy, scaledXy, LayoutElement.getDefaultStyle(), forDraw);
		}
	}

	@Override
	protected final void recycle(final BaseTable col) {
		// Sets shape to null afterwards, so a second recycle is a no-op and canDraw becomes false.
		if (shape != null) {
			col.cache.getCellStyle().release(shape);
			shape = null;
		}
	}

	@Override
	protected final ShapeElement copy() {
		if (Logger.enabled)
			Logger.log(this, "Clone element");
		// The clone shares the same Shape instance.
		return new ShapeElement(this);
	}

	@Override
	public final ShapeElement setPadding(final float left, final float top, final float right, final float bottom) {
		return (ShapeElement) super.setPadding(left, top, right, bottom);
	}

	@Override
	public final ShapeElement setHorizontalPadding(final float left, final float right) {
		return (ShapeElement) super.setHorizontalPadding(left, right);
	}

	@Override
	public final ShapeElement setVerticalPadding(final float top, final float bottom) {
		return (ShapeElement) super.setVerticalPadding(top, bottom);
	}

	@Override
	public final ShapeElement setScaleMode(final PictureStyle scaleMode) {
		return (ShapeElement) super.setScaleMode(scaleMode);
	}

	@Override
	public final ShapeElement setAutoAlign(final boolean set) {
		return (ShapeElement) super.setAutoAlign(set);
	}

	public final ShapeElement setSquare() {
		return (ShapeElement) super.finish();
	}

	@Override
	public final ShapeElement setIgnoreCache(boolean is) {
		return (ShapeElement) super.setIgnoreCache(is);
	}

	@Override
	protected final boolean canDraw() {
		return ((shape != null) && super.canDraw());
	}
}
