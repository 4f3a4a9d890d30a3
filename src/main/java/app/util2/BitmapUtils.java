/*
 * Decodes images from resources, files, paths, streams and stored bytes, optionally downsampled
 * toward a requested size, and post-processes bitmaps with rounded corners, a drop shadow or
 * compression to bytes. Scaled decoding runs in two passes: a bounds-only decode fills outWidth
 * and outHeight, applySampleSize turns those into an inSampleSize and switches pixel decoding back
 * on, and then the same source is decoded again. decodeResourceScaled, decodeFileScaled and
 * decodeFileForView all funnel into decodeStreamScaled or decodePathScaled. It also recycles
 * bitmaps and releases view trees.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.MathUtils;
import app.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image utility functions
 */
public final class BitmapUtils {

    /**
     * Returns the larger of the two rounded size ratios, never below 1. For example, a raw
     * 4000x3000 image with a 1000x1000 request gives round(3000/1000)=3 and round(4000/1000)=4, so
     * the result is 4. The ratio is not rounded to a power of two. A requested side of zero, or a
     * negative one clamped to zero, contributes 0, so a 0x0 request yields 1 and the image decodes
     * at full size.
     */
    private static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        reqWidth = Math.max(0, reqWidth);
        reqHeight = Math.max(0, reqHeight);

        // An image that already fits both requested sides keeps a sample size of 1, so nothing is
        // ever upscaled.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = (reqHeight == 0) ? 0 : Math.round((float) height
                    / (float) reqHeight);
            final int halfWidth = (reqWidth == 0) ? 0 : Math.round((float) width
                    / (float) reqWidth);

            // Choose the larger ratio as inSampleSize value
            inSampleSize = Math.max(halfHeight, halfWidth);
        }

        return Math.max(inSampleSize, 1);
    }

    public static final Bitmap decodeResourceScaled(
            Context context, int resId, int reqWidth, int reqHeight) {
        // If the resource stream comes back null, decodeStreamScaled returns null.
        return decodeStreamScaled(FileUtils.openRawResource(context, resId), reqWidth, reqHeight);
    }

    public static final Bitmap decodeFileScaled(final File file, int reqWidth, int reqHeight) {
        // A null file or a directory yields null; only the directory case is logged, and only when
        // logging is enabled.
        if (file != null && !file.isDirectory()) {
            // create file path
            return decodePathScaled(file.getAbsolutePath(), reqWidth, reqHeight);

        } else if (Logger.isEnabled && file != null) {
            Logger.log(BitmapUtils.class, "File " + file.getAbsolutePath()
                    + " is no valid image name!");
        }

        return null;
    }

    public static final Bitmap decodeFileForView(File file, ImageView view) {
        // Before layout a view reports 0x0, which makes calculateInSampleSize pick 1, so the file
        // decodes at full resolution; a null view gives null.
        return (view != null) ? decodeFileScaled(file, view.getWidth(), view.getHeight()) : null;
    }

    public static final Bitmap decodeStreamScaled(InputStream stream, int reqWidth, int reqHeight) {
        if (stream != null) {
            // make the stream rewindable to its start
            if (!stream.markSupported()) {
                // The bounds pass consumes the stream, and the pixel pass must start again from
                // the beginning, so a stream that cannot mark gets wrapped.
                stream = new BufferedInputStream(stream);
            }
            // An unbounded read limit lets the buffer keep every byte the bounds pass reads, so
            // reset can still return to the start.
            stream.mark(Integer.MAX_VALUE);

            // first pass
            BitmapFactory.Options options = createBoundsOptions();
            BitmapFactory.decodeStream(stream, null, options);
    
            // then apply new sample size
            applySampleSize(options, reqWidth, reqHeight);
    
            // try rewinding
            if (stream.markSupported()) {
                try {
                    // A failed reset is logged and not rethrown; the second pass still runs.
                    stream.reset();
                } catch (IOException e) {
                    Logger.logError(BitmapUtils.class, e, false);
                }
            }
    
            // second pass
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            // The stream is closed here, including one the caller passed in, so callers must not
            // reuse it afterwards.
            StreamUtils.closeQuietly(stream);
    
            return bitmap;
        }

        return null;
    }

    public static final Bitmap decodePathScaled(String path, int reqWidth, int reqHeight) {
        if (path != null) {
            // first pass
            BitmapFactory.Options options = createBoundsOptions();
            // With the bounds options set, this call returns no bitmap and only fills outWidth and
            // outHeight.
            BitmapFactory.decodeFile(path, options);
    
            // then apply new sample size
            applySampleSize(options, reqWidth, reqHeight);
    
            // second pass
            return BitmapFactory.decodeFile(path, options);
        }

        return null;
    }

    public static final Bitmap loadBitmap(String fileName) {
        return loadBitmapBytes(fileName, false);
    }

    public static final Bitmap loadBitmapBytes(String fileName, boolean bytesOnly) {
        Bitmap result = null;

        // A null or empty file name, or no bytes from ImageEncoder, leaves the result null.
        if (StringUtils.hasText(fileName)) {
            // get image bytes
            byte[] bytes = ImageEncoder.loadBytes(fileName, bytesOnly);
    
            if (bytes != null) {
                // create bitmap
                result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }

        return result;
    }

    private static final BitmapFactory.Options createBoundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding allocates no pixels and only reports the
        // dimensions in the options.
        options.inJustDecodeBounds = true;

        return options;
    }

    /**
     * This mutates the same options object the bounds pass used; clearing inJustDecodeBounds is
     * what makes the next decode return pixels instead of null again.
     */
    private static final void applySampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inScaled = true;
    }

    public static final Bitmap decodeResource(Context context, int resourceName) {
        Resources resources = (context != null) ? context.getResources() : null;

        // A null context or null resources gives null instead of throwing.
        return resources != null ? BitmapFactory.decodeResource(resources, resourceName) : null;
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap of the same size, clipped to a rounded
     * rectangle with corner radius r, then strokes a border over it. The input bitmap is neither
     * modified nor recycled, and a null input returns null.
     */
    public static final Bitmap roundCorners(Bitmap bitmap, int r, int strokeWidth, int borderColor) {
        Bitmap result = null;
    
        if (bitmap != null) {
            // image dimensions
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
    
            // create empty image
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    
            // create canvas with bitmap output
            Canvas canvas = new Canvas(result);
    
            // create default painter
            Paint paint = new Paint();
    
            // define image as a rectangle
            Rect rect = new Rect(0, 0, w, h);
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Only the opaque alpha of this fill matters: the white rounded shape is the mask
            // inside which SRC_IN keeps the image, leaving the corners transparent.
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.FILL);
    
            // transparent background
            canvas.drawARGB(0, 0, 0, 0);
    
            // make the image draw into rounded rectangle...
            canvas.drawRoundRect(rectF, r, r, paint);
    
            // constrain painter within rounded bounds
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    
            // draw the background image
            canvas.drawBitmap(bitmap, rect, rect, paint);
    
            // draw stroke
            paint.setColor(borderColor);
            // The SRC_IN mode is still set on this paint, so the border appears only where pixels
            // are already opaque. Because the stroke is centred on the bitmap edge, only its inner
            // half is visible.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(rectF, r, r, paint);
        }
    
        return result;
    }

    /**
     * Returns a new bitmap 20 pixels larger in each dimension, with the source drawn at offset
     * (10,10), which leaves a 10-pixel margin for the blurred shadow; for example, 100x50 becomes
     * 120x70. A null input gives null.
     */
    public static final Bitmap addShadow(Bitmap bitmap) {
        Bitmap result = null;

        if (bitmap != null) {
            // image dimensions
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // create result canvas with transparent background
            result = Bitmap.createBitmap(w + 20, h + 20, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            // create default painter
            Paint paint = new Paint();

            // define image rectangle
            Rect rect = new Rect(0, 0, w, h);
            // The shadow layer set on the paint (radius 10, offset 0,2) is drawn together with the
            // bitmap onto the shifted target.
            Rect target = new Rect(10, 10, w + 10, h + 10);

            // shadow color
            paint.setShadowLayer(10.0f, 0.0f, 2.0f, 0xFF000000);

            // draw the background image
            canvas.drawBitmap(bitmap, rect, target, paint);
        }

        return result;
    }

    public static final void recycleBitmap(Bitmap bitmap) {
        // Skips bitmaps that are already recycled, so calling this twice does not reach recycle a
        // second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Returns null for a null bitmap or format, or when compression throws. Quality is clamped to
     * 0..100 first, so 150 becomes 100; PNG is lossless and ignores the quality value.
     */
    public static final byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        byte[] result = null;

        quality = MathUtils.clamp(quality, 0, 100);

        if (bitmap != null && format != null) {
            try {
                // create buffer stream
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                // write image to stream
                bitmap.compress(format, quality, buffer);
                result = buffer.toByteArray();

                // close stream
                buffer.close();

            } catch (Exception e) {
                Logger.logError(BitmapUtils.class, e, true);
                result = null;
            }
        }

        return result;
    }

    public static final byte[] toPngBytes(Bitmap bitmap) {
        return compressToBytes(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Walks the view tree depth-first: every background loses its callback, and only ViewGroups
     * have their children removed and their background drawable cleared.
     */
    public static final void releaseView(View view) {
        if (view != null) {
            // free background
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }

            // free children
            if (view instanceof ViewGroup) {
                ViewGroup group = ((ViewGroup) view);

                // Children are released before removeAllViews runs, because the loop reads them
                // through getChildAt.
                for (int index = 0; index < group.getChildCount(); index++) {
                    releaseView(group.getChildAt(index));
                }

                group.removeAllViews();
                view.setBackgroundDrawable(null);
            }
        }
    }

}
