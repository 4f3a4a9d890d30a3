/*
 * Base for picture-like elements: it fits a natural width and height into the cell's content box
 * and draws the result at an aligned origin. measure turns the natural size, the scale mode and an
 * optional scale into targetSize. drawElement places that size with computeOrigin and hands it to
 * the subclass's drawImage. Copies share one reference count, and each drawElement or detach call
 * drops one reference; when the count reaches zero, the subclass's recycle frees its image
 * resources.
 */
package app.table;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.concurrent.atomic.AtomicInteger;

import app.model.report.PictureStyle;
import app.model.report.TextAlign;
import app.model.report.VerticalAlign;
import app.task2.Interruptible;
import app.util.MathUtils;
import app.util2.AppContextHolder;

public abstract class ScalableElement extends LayoutElement {
  /**
   * Shared by an element and all its copies; it starts at 1 for the first instance.
   */
  private final AtomicInteger refCount;

  /**
   * Natural image size, shared by reference between copies.
   */
  private final Point size;
  private boolean clipped;
  private PictureStyle scaleMode;
  /**
   * Result of the last measure. It is null until then, and drawElement skips drawing while it is
   * null.
   */
  private PointF targetSize;
  /**
   * Per-axis multipliers on the natural size; null means no explicit scale.
   */
  private PointF scale;

  ScalableElement(int w, int h) {
    super();

    refCount = new AtomicInteger(1);
    scaleMode = null;
    size = new Point(w, h);
    clipped = false;
    targetSize = null;
    scale = null;
  }

  ScalableElement(ScalableElement otherElement) {
    super(otherElement);

    refCount = otherElement.refCount;
    refCount.incrementAndGet();

    scaleMode = otherElement.scaleMode;
    size = otherElement.size;
    clipped = otherElement.clipped;

    targetSize = otherElement.targetSize != null ? new PointF(otherElement.targetSize.x, otherElement.targetSize.y) : null;

    scale = otherElement.scale;
  }

  private final void release(BaseTable baseTable) {
    if (refCount.decrementAndGet() == 0) {
      recycle(baseTable);
    }
  }

  private final PointF computeOrigin(BaseTable baseTable) {
    // Writes into a scratch point owned by the table's cache, so the next call overwrites the
    // returned object and it must be used at once.
    final PointF origin = baseTable.cache.cellCache.point;

    final RectF contentBounds = getContentBounds();
    if (targetSize != null) {
      // psCenter centres on both axes whatever the alignment. With content left 10, width 100 and
      // target width 60, centring gives x 30 and right alignment gives x 50.
      if (scaleMode == PictureStyle.psCenter || style == TextAlign.taCenter) {
        origin.x = Math.round(contentBounds.left + (contentBounds.width() - targetSize.x) / 2.0f);
      } else if (style == TextAlign.taRightJustify) {
        origin.x = Math.round(contentBounds.right - targetSize.x);
      } else {
        origin.x = contentBounds.left;
      }
      if (scaleMode == PictureStyle.psCenter || verticalAlign == VerticalAlign.vaCenter) {
        origin.y = Math.round(contentBounds.top + (contentBounds.height() - targetSize.y) / 2.0f);
      } else if (verticalAlign == VerticalAlign.vaBottom) {
        origin.y = Math.round(contentBounds.bottom - targetSize.y);
      } else {
        origin.y = contentBounds.top;
      }
    } else {
      origin.x = contentBounds.left;
      origin.y = contentBounds.top;
    }
    return origin;
  }

  /**
   * @param w current image width
   * @param h current image height
   * @param targetHeight new image height passed to find the corresponding width
   * @param out new image width and height
   */
  private static final void fitWidthByHeight(float w, float h, float targetHeight, PointF out) {
    // Example: 200 by 100 fitted to height 50 gives 100 by 50.
    out.x = w * MathUtils.safeDivide(targetHeight, h);
    out.y = targetHeight;
  }

  /**
   * @param w current image width
   * @param h current image height
   * @param targetWidth new image width passed to find the corresponding height
   * @param out new image width and height
   */
  private static final void fitHeightByWidth(float w, float h, float targetWidth, PointF out) {
    // Example: 200 by 100 fitted to width 300 gives 300 by 150.
    out.y = h * MathUtils.safeDivide(targetWidth, w);
    out.x = targetWidth;
  }

  protected abstract void drawImage(AppContextHolder contextHolder, BaseTable baseTable, PointF origin, PointF targetSize, boolean applyOriginalSize);

  protected abstract void recycle(BaseTable baseTable);

  public ScalableElement setHorizontalAlignment(TextAlign textAlign) {
    return (ScalableElement) super.setStyle(textAlign);
  }

  public ScalableElement setAlpha(int alphaColor) {
    return (ScalableElement) super.setLevel(alphaColor);
  }

  @Override
  public ScalableElement setPadding(float left, float top, float right, float bottom) {
    return (ScalableElement) super.setPadding(left, top, right, bottom);
  }

  @Override
  public ScalableElement setHorizontalPadding(float left, float right) {
    return (ScalableElement) super.setHorizontalPadding(left, right);
  }

  @Override
  public ScalableElement setVerticalPadding(float top, float bottom) {
    return (ScalableElement) super.setVerticalPadding(top, bottom);
  }

  public ScalableElement setScale(float scale) {
    this.scale = new PointF(scale, scale);
    return setScaleMode(PictureStyle.psScaleProportional);
  }

  public ScalableElement setStretchSize(float w, float h) {
    // Converts a requested size to multipliers; width 100 on a natural width of 200 gives 0.5.
    scale = new PointF(MathUtils.safeDivide(w, size.x), MathUtils.safeDivide(h, size.y));
    return setScaleMode(PictureStyle.psStretch);
  }

  @Override
  protected boolean canDraw() {
    // A scaled side under half a pixel is not drawn, for example width 10 with scale 0.04 gives
    // 0.4.
    return size.x > 0 && size.y > 0 && (scale == null || (size.x * scale.x >= 0.5f && size.y * scale.y >= 0.5f));
  }

  @Override
  protected final void measure(BaseTable baseTable, float availableWidth, float availableHeight, PointF bounds, BaseElement nextElement, boolean fitHeight, boolean fitWidth, Point currentTextDepth, String documentTop, Interruptible interruptible, int column, boolean firstPass, boolean measure) {
    super.measure(baseTable, availableWidth, availableHeight, bounds, nextElement, fitHeight, fitWidth, currentTextDepth, documentTop, interruptible, column, firstPass, measure);

    // Reuses the PointF across passes; copies get their own through the copy constructor.
    if (targetSize == null) {
      targetSize = new PointF();
    } else {
      targetSize.set(0.0f, 0.0f);
    }

    final float contentWidth = getContentWidth();
    // The image height is limited by the available height minus vertical padding, and the width by
    // the content width laid out in super.measure.
    final float contentHeight = excludeVerticalPadding(availableHeight);
    if (size.x > 0 && size.y > 0) {
      targetSize.set(size.x, size.y);

      scaleMode = PictureStyle.normalize(scaleMode);
      if (scaleMode == PictureStyle.psStretch) {
        if (scale == null) {
          // Stretch with no scale fills the content box exactly, ignoring the aspect ratio.
          targetSize.set(contentWidth, contentHeight);
        } else {
          // The scaled size is then shrunk proportionally to fit the width, then the height.
          // Example: 200 by 100 with scale 2 by 1 is 400 by 100, and a content width of 300 turns
          // that into 300 by 75.
          targetSize.set(targetSize.x *= scale.x, targetSize.y *= scale.y);
          if (targetSize.x > contentWidth) {
            fitHeightByWidth(targetSize.x, targetSize.y, contentWidth, targetSize);
          }
          if (targetSize.y > contentHeight) {
            fitWidthByHeight(targetSize.x, targetSize.y, contentHeight, targetSize);
          }
        }
      } else {
        boolean fit = false;
        if (scaleMode == PictureStyle.psScaleProportional) {
          if (scale != null) {
            // Only scale.x is used; the height follows proportionally.
            fitHeightByWidth(targetSize.x, targetSize.y, targetSize.x * scale.x, targetSize);
          } else {
            // With no scale, the image is fitted to the content width, which can enlarge or shrink
            // it; fit then skips the width clamp below.
            fitHeightByWidth(targetSize.x, targetSize.y, contentWidth, targetSize);
            fit = true;
          }
        }
        if (!fit && targetSize.x > contentWidth) {
          fitHeightByWidth(targetSize.x, targetSize.y, contentWidth, targetSize);
        }
        // Height is clamped only in proportional mode or when fitWidth is set; otherwise a tall
        // image keeps its height.
        if (targetSize.y > contentHeight &&
            (scaleMode == PictureStyle.psScaleProportional || fitWidth)) {
          fitWidthByHeight(targetSize.x, targetSize.y, contentHeight, targetSize);
        }
      }
    }
    this.bounds.bottom += targetSize.y;

    if (firstPass) {
      // Only the first pass narrows the content width to the image width.
      setContentWidth(targetSize.x);
    }
  }

  final static class PointHolder {
    private final PointF point = new PointF(0, 0);
  }

  @Override
  protected final void drawElement(AppContextHolder contextHolder, BaseTable baseTable, BaseElement prevElement, Interruptible interruptible) {
    if (!interruptible.isInterrupted() && targetSize != null) {
      // clipped is passed as applyOriginalSize.
      drawImage(contextHolder, baseTable, computeOrigin(baseTable), targetSize, clipped);
    }
    // The reference is released even when drawing was interrupted or the element was never
    // measured.
    release(baseTable);
  }

  public ScalableElement setScaleMode(PictureStyle scaleMode) {
    this.scaleMode = scaleMode;
    return this;
  }

  @Override
  public ScalableElement setAutoAlign(boolean newValue) {
    return (ScalableElement) super.setAutoAlign(newValue);
  }

  /**
   * Turns the cache-ignore flag on through enableIgnoreCache.
   */
  public ScalableElement finish() {
    return (ScalableElement) super.enableIgnoreCache();
  }

  @Override
  public ScalableElement setIgnoreCache(boolean newValue) {
    return (ScalableElement) super.setIgnoreCache(newValue);
  }

  public ScalableElement setVerticalAlignment(VerticalAlign verticalAlign) {
    return (ScalableElement) super.setVerticalAlign(verticalAlign);
  }

  @Override
  protected final void detach(BaseTable baseTable) {
    // Drops this element's reference before the parent detach runs.
    release(baseTable);
    super.detach(baseTable);
  }
}
