/*
 * Draws table content onto one page canvas at a time, scaling every coordinate through
 * cache.scaleValue before it reaches the canvas. Subclasses decide what a page is by supplying
 * createCanvasHolder, finishPage and getPageCanvas, and this class keeps the current holder and
 * calls them. Every drawing method does nothing while no holder is open, so setEnabled(true)
 * suspends output until a later setEnabled(false) opens a new page. The page still open is closed
 * in measureTable after the base class has finished drawing.
 */
package app.table;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import app.model.report.ReportSection;
import app.model.report.TextAlign;
import app.task2.Interruptible;
import app.util.MathUtils;
import app.util.StringUtils;
import app.util2.AppContextHolder;
import app.util2.BitmapUtils;

abstract class CanvasRenderer<CanvasHolder> extends BaseTable {
	
	/**
	 * Adapts one Bitmap to the Shape interface so drawImage can route it through drawCell; with no
	 * bitmap it reports size 0 by 0 and draws nothing.
	 */
	private static final class BitmapSource implements ShapeElement.Shape {
		private Bitmap bitmap = null;
		
		@Override
		public final int getWidth() {
			return bitmap != null ? bitmap.getWidth() : 0;
		}
		
		@Override
		public final int getHeight() {
			return bitmap != null ? bitmap.getHeight() : 0;
		}
		
		@Override
		public final void release() {
			bitmap = null;
		}
		
		@Override
		public final void draw(AppContextHolder holder, Canvas canvas, Paint paint, RectF bounds, float pageWidth, float pageHeight) {
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, bounds, paint);
			}
		}
	}

	private final Paint paint = new Paint();
	/**
	 * Counts page breaks made through setEnabled rather than pages drawn: the page opened by
	 * initCanvas is number 0, and getPageCount returns this value.
	 */
	private int pageIndex = 0;
	/**
	 * The open page; null means output is suspended and every draw call returns early.
	 */
	private CanvasHolder canvasHolder = null;
	/**
	 * Created lazily and reused for every image, so only its bitmap field changes between calls.
	 */
	private BitmapSource imageSource = null;

	CanvasRenderer(AppContextHolder holder, float pixelSize) {
		super(holder, pixelSize);
	}
	
	final int getPageWidth() {
		return (int) cache.scaleValue(getSize().x);
	}
	
	final int getPageHeight() {
		return (int) cache.scaleValue(getSize().y);
	}
	
	final void initCanvas() {
		canvasHolder = createCanvasHolder();
	}
	
	abstract CanvasHolder createCanvasHolder();
	
	abstract void finishPage(CanvasHolder holder);

	abstract Canvas getPageCanvas(CanvasHolder holder);
	
	@Override
	protected final void renderCell(AppContextHolder holder, ShapeElement.Shape source, PointF topLeft, PointF size, ReportSection section, boolean resize, RectF bounds, Paint fontPaint) {
		if (canvasHolder != null) {
			final Canvas canvas = getPageCanvas(canvasHolder);
			// bounds is an out-parameter overwritten with the cell rectangle, e.g. topLeft (10,20)
			// and size (100,40) give left 10, top 20, right 110, bottom 60, each value scaled.
			bounds.set(cache.scaleValue(topLeft.x), cache.scaleValue(topLeft.y), cache.scaleValue(topLeft.x) + cache.scaleValue(size.x), cache.scaleValue(topLeft.y) + cache.scaleValue(size.y));
			// Saving before clipping and restoring after drawing keeps the clip to this cell;
			// without the restore every later draw on the page would be cut to this rectangle.
			canvas.save();
			canvas.clipRect(bounds);
			ShapeElement.drawShape(holder, canvas, fontPaint, bounds, source);
			canvas.restore();
		}
	}

	@Override
	protected final void drawRect(RectF bounds, int color, ReportSection section) {
		// A color of 0 is fully transparent, so such rectangles are skipped; bounds arrive in
		// unscaled units and are scaled here.
		if (canvasHolder != null && color != 0) {
			final Canvas canvas = getPageCanvas(canvasHolder);
			initPaint(paint);
			paint.setColor(color);
			canvas.drawRect(cache.scaleValue(bounds.left), cache.scaleValue(bounds.top), cache.scaleValue(bounds.right), cache.scaleValue(bounds.bottom), paint);
		}
	}

	@Override
	protected final void setEnabled(boolean value) {
		if (canvasHolder != null) {
			// The open page is closed before a new one is created, so at most one holder exists at
			// a time, which PdfDocument also requires of its pages.
			finishPage(canvasHolder);
		}
		++pageIndex;
		// Passing true leaves the renderer without a page, so drawing stops until a later call
		// with false opens one.
		canvasHolder = !value ? createCanvasHolder() : null;
	}

	@Override
	protected final void drawImage(AppContextHolder holder, Bitmap image, PointF topLeft, PointF size, ReportSection section, boolean resize, boolean center) {
		if (canvasHolder != null && image != null) {
			if (imageSource == null) imageSource = new BitmapSource();
			// The shared source keeps pointing at this image after the call until the next
			// drawImage replaces it.
			imageSource.bitmap = image;
			drawCell(holder, imageSource, topLeft, size, section, resize);
		}
	}

	@Override
	protected final void drawText(AppContextHolder holder, String resKey, PointF topLeft, PointF size, ReportSection section, boolean resize, boolean center) {
		if (canvasHolder != null) {
			// Text is drawn as a bitmap loaded by resKey; if none loads, drawImage's null check
			// skips drawing.
			final Bitmap bitmap = BitmapUtils.loadBitmap(resKey);
			drawImage(holder, bitmap, topLeft, size, section, resize, center);
			BitmapUtils.recycleBitmap(bitmap);
		}
	}

	@Override
	protected final void drawLine(PointF start, PointF finish, int color, int lineWidth, ReportSection section) {
		if (canvasHolder != null) {
			final Canvas canvas = getPageCanvas(canvasHolder);
			boolean diag = false;
			float left, top, width, height;
			initPaint(paint);
			final Point pageSize = getSize();
			// Clamping writes back into the caller's start and finish objects, so they stay
			// limited to the page rectangle afterwards, e.g. an x of -5 becomes 0.
			start.x = MathUtils.clamp(start.x, 0f, pageSize.x);
			start.y = MathUtils.clamp(start.y, 0f, pageSize.y);
			finish.x = MathUtils.clamp(finish.x, 0f, pageSize.x);
			finish.y = MathUtils.clamp(finish.y, 0f, pageSize.y);
			// horizontal and vertical lines are drawn as filled rectangles
			if (start.y == finish.y) {
				// For a horizontal line from (100,50) to (20,50) this gives left 20, width 80, top
				// 50 and height lineWidth, a band running downward from the line's y.
				left = start.x <= finish.x ? start.x : finish.x;
				width = Math.abs(finish.x - start.x);
				top = start.y;
				height = lineWidth;
			} else if (start.x == finish.x) {
				left = start.x;
				width = lineWidth;
				top = start.y <= finish.y ? start.y : finish.y;
				height = Math.abs(finish.y - start.y);
			} 
			else {
				diag = true;
				PointF p1, p2;
				if (start.x <= finish.x) {
					p1 = start;
					p2 = finish;
				} else {
					p1 = finish;
					p2 = start;
				}
				left = p1.x;
				width = p2.x - left;
				if (p1.y <= p2.y) {
					top = p1.y;
					height = p2.y - top;
				} else {
					top = p2.y;
					height = p1.y - top;
				}
			}
			// Only diagonal lines are stroked, between the clamped endpoints with a scaled stroke
			// width; the others go through drawRect, which scales the rectangle and skips color 0.
			if (diag) {
				paint.setColor(color);
				paint.setStrokeWidth(cache.scaleValue(lineWidth));
				canvas.drawLine(cache.scaleValue(start.x), cache.scaleValue(start.y), cache.scaleValue(finish.x), cache.scaleValue(finish.y), paint);
			} else {
				final RectF bounds = new RectF(left, top, left + width, top + height);
				drawRect(bounds, color, section);
			}
		}
	}

	@Override
	protected final void drawParagraph(String text, TextStyle.OriginRect position, TextStyle style, ReportSection section, TextAlign align, int lineSpacing) {
		if (canvasHolder != null) {
			final Canvas canvas = getPageCanvas(canvasHolder);
			if (StringUtils.hasText(text)) {
				initPaint(paint);
				// The style configures the paint after initPaint resets it; the text goes out in
				// one drawText call at the scaled origin, so it is drawn as a single line.
				style.applyPaint(cache, paint);
				canvas.drawText(text, cache.scaleValue(position.origin.x), cache.scaleValue(position.origin.y), paint);
			}
		}
	}

	@Override
	public void measureTable(Interruptible interruptible) {
		super.measureTable(interruptible);
		// Without this the last page would never reach finishPage.
		if (canvasHolder != null) {
			finishPage(canvasHolder);
		}
	}
	
	@Override
	protected final int getPageCount() {
		return pageIndex;
	}
}
