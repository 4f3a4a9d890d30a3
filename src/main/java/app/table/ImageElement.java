/*
 * Table element that draws a picture from a file, a raw resource or a held bitmap, or draws its
 * path string as text, on top of the sizing done by ScalableElement. Construction records only the
 * natural size. ScalableElement.measure then computes the target size, and drawElement calls
 * drawImage. For file and resource sources, drawImage decodes a temporary bitmap at that size,
 * draws it and recycles it. Copies made by copy share the source fields and the reference count,
 * so recycle runs only after the last copy is released.
 */
package app.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.io.File;

import app.model.report.PictureStyle;
import app.model.report.TextAlign;
import app.model.report.VerticalAlign;
import app.util2.AppContextHolder;
import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.Logger;

public final class ImageElement extends ScalableElement {
  private File file;
  private String path;
  private Bitmap bitmap;
  /**
   * True only when a non-null bitmap was handed over with ownership; recycle then recycles that
   * bitmap.
   */
  private boolean ownsBitmap;
  private int resourceId;
  private boolean smooth;

  ImageElement(Context context, int resourceId) {
    // The bitmap is decoded here only to learn the natural width and height. The private
    // constructor below recycles it, and drawing later decodes the resource again from its raw
    // stream at the target size.
    this(BitmapUtils.decodeResourceScaled(context, resourceId, 0, 0));
    this.resourceId = resourceId;
  }

  private ImageElement(Bitmap bitmap) {
    super(bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);

    BitmapUtils.recycleBitmap(bitmap);
    file = null;
    path = null;
    this.bitmap = null;
    this.ownsBitmap = false;
    resourceId = 0;
    smooth = false;
  }

  ImageElement(Bitmap bitmap, boolean ownsBitmap) {
    super(bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);

    file = null;
    path = null;
    this.bitmap = bitmap;
    this.ownsBitmap = ownsBitmap && bitmap != null;
    resourceId = 0;
    smooth = false;
  }

  private ImageElement(ImageElement otherElement) {
    super(otherElement);

    file = otherElement.file;
    path = otherElement.path;
    // The bitmap is shared, not duplicated, and ownsBitmap goes with it. The reference count in
    // ScalableElement is also shared, which keeps recycle from running until every copy has been
    // released.
    bitmap = otherElement.bitmap;
    ownsBitmap = otherElement.ownsBitmap;
    resourceId = otherElement.resourceId;
    smooth = otherElement.smooth;
  }

  @Override
  protected final void drawImage(AppContextHolder contextHolder, BaseTable baseTable, PointF origin, PointF targetSize, boolean applyOriginalSize) {
    final Bitmap drawBitmap;
    if (file != null) {
      // Sources are checked in this order: file, path, held bitmap (when there is no resource id),
      // raw resource. The decode size rounds each target dimension up, so a target of 100.2 by 50
      // decodes at 101 by 50.
      drawBitmap = BitmapUtils.decodeFileScaled(file, (int) Math.round(Math.ceil(targetSize.x)), (int) Math.round(Math.ceil(targetSize.y)));
    } else if (path != null) {
      // A set path is drawn as text with the default style rather than as an image.
      baseTable.drawText(contextHolder, path, origin, targetSize, LayoutElement.getDefaultStyle(), applyOriginalSize, smooth);
      return;
    } else if (resourceId == 0) {
      if (bitmap != null) {
        // The held bitmap is drawn as is and not recycled here; its lifetime is handled by
        // recycle.
        baseTable.drawImage(contextHolder, bitmap, origin, targetSize, LayoutElement.getDefaultStyle(), applyOriginalSize, smooth);
      }
      return;
    } else {
      drawBitmap = BitmapUtils.decodeStreamScaled(FileUtils.openRaw(contextHolder.getAppContext(), resourceId), (int) Math.round(Math.ceil(targetSize.x)), (int) Math.round(Math.ceil(targetSize.y)));
    }
    baseTable.drawImage(contextHolder, drawBitmap, origin, targetSize, LayoutElement.getDefaultStyle(), applyOriginalSize, smooth);
    // Only the temporary bitmap decoded in this call is recycled.
    BitmapUtils.recycleBitmap(drawBitmap);
  }

  @Override
  protected final void recycle(BaseTable baseTable) {
    if (ownsBitmap) {
      // The flag is cleared first so a later call cannot recycle the same bitmap twice.
      ownsBitmap = false;
      BitmapUtils.recycleBitmap(bitmap);
    }
    // file and resourceId are kept, so canDraw can still be true afterwards through those sources.
    bitmap = null;
    path = null;
  }

  @Override
  protected final ImageElement copy() {
    if (Logger.enabled) {
      Logger.log(this, "Clone element");
    }

    return new ImageElement(this);
  }

  public final ImageElement setImageAlign(TextAlign textAlign) {
    return (ImageElement) super.setHorizontalAlignment(textAlign);
  }

  public final ImageElement setTransparentColor(int alphaColor) {
    return (ImageElement) super.setAlpha(alphaColor);
  }

  public final ImageElement setTransparent(boolean smooth) {
    // Stored as the smooth flag that drawImage passes to every BaseTable draw call.
    this.smooth = smooth;
    return this;
  }

  @Override
  public final ImageElement setPadding(float left, float top, float right, float bottom) {
    return (ImageElement) super.setPadding(left, top, right, bottom);
  }

  @Override
  public final ImageElement setHorizontalPadding(float left, float right) {
    return (ImageElement) super.setHorizontalPadding(left, right);
  }

  @Override
  public final ImageElement setVerticalPadding(float top, float bottom) {
    return (ImageElement) super.setVerticalPadding(top, bottom);
  }

  public final ImageElement setAspectRatio(float scale) {
    return (ImageElement) super.setScale(scale);
  }

  public final ImageElement setSize(float w, float h) {
    return (ImageElement) super.setStretchSize(w, h);
  }

  @Override
  protected final boolean canDraw() {
    // Needs at least one source, plus the size and scale limits checked in
    // ScalableElement.canDraw.
    return (path != null || file != null || resourceId != 0 || bitmap != null) && super.canDraw();
  }

  @Override
  public final ImageElement setScaleMode(PictureStyle scaleMode) {
    return (ImageElement) super.setScaleMode(scaleMode);
  }

  @Override
  public final ImageElement setAutoAlign(boolean autoAlign) {
    return (ImageElement) super.setAutoAlign(autoAlign);
  }

  @Override
  public final ImageElement setIgnoreCache(boolean newValue) {
    return (ImageElement) super.setIgnoreCache(newValue);
  }

  public final ImageElement setImageVerticalAlign(VerticalAlign verticalAlign) {
    return (ImageElement) super.setVerticalAlignment(verticalAlign);
  }
}
