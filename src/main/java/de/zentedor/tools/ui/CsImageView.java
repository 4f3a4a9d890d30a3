package de.zentedor.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

import app.resources.Attrs;
import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.ParcelableStatus;
import app.ui.base.BorderDrawer;

/**
 * A view for displaying images.
 * <p>
 * It has the following additional features:
 * </p>
 * <ul>
 * <li>extra attributes to display rounded corners with own border</li>
 * <li>convenient method {@link #setImageFile(File)} to display
 * an image from a file representation.
 * The decoding done properly</li>
 * </ul>
 *
 * @see CsImageZoomView
 * @see BorderDrawer
 */
@SuppressLint("AppCompatCustomView")
public class CsImageView extends ImageView {

    /* Attributes used during object creation. */
    private static final int[] attributes   = Attrs.CsImageView;

    /* Rounded corners of the border. */
    private BorderDrawer roundedCornersHelper = null;

    /**
     * When set, onMeasure makes width and height equal within the limits of the measure specs.
     */
    private boolean keepSquare = false;

    /**
     * Conststructor from Java code.
     *
     * Use this constructor to create the view during runtime of your application.
     *
     * @param context The context.
     *                It should be the activity to display the view in.
     */
    public CsImageView(Context context) {
        super(context);
        applyAttributes(TabOrderViewGroup.obtainStyledAttrsFromContext(getContext(),
                attributes));
    }

    /**
     * Conststructor from XML file.
     *
     * Use this constructor, when the view gets expanded from an XML file.
     *
     * @param context The context.
     *                It should be the activity to display the view in.
     * @param attrs The attributes which are provided by the XML file.
     *              These may also be provided programmatically or set null,
     *              if no attributes are available.
     */
    public CsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(TabOrderViewGroup.obtainStyledAttrs(getContext(),
                attrs, attributes));
    }

    /**
     * Read the attributes and initialize the image view accordingly.
     *
     * @param arr The styled attributes.
     */
    private void applyAttributes(TypedArray arr) {
        if (arr != null) {
            try {
                boolean first = true;
                for (int i = 0, len = arr.getIndexCount(); i < len; ++i) {
                    int attr = arr.getIndex(i);
                    if (attr == Attrs.CsImageView_src) {
                        // retrieve the source of the image
                        super.setImageDrawable(ViewUtils.getDrawableForView(this, arr, attr));
                    }
                    else if ((attr == Attrs.CsImageView_borderColor) || (attr == Attrs.CsImageView_borderWidth)
                            || (attr == Attrs.CsImageView_cornerRadius)) {
                        // One call reads all three border attributes at once. Only the first of
                        // them met in the loop creates the helper; later ones would otherwise
                        // replace it with an identical one.
                        if (first) {
                            // apply rounded corner effect with border
                            roundedCornersHelper = BorderDrawer.fromAttributes(arr, Attrs.CsImageView_cornerRadius,
                                    Attrs.CsImageView_borderWidth, Attrs.CsImageView_borderColor);
                            first = false;
                        }
                    }
                    else if (attr == Attrs.CsImageView_keepSquare) {
                        keepSquare = arr.getBoolean(attr, keepSquare);
                    }
                    else if (Logger.enabled) {
                        Logger.warn(this, "Unhandled Index: " + attr);
                    }
                }
            }
            finally {
                arr.recycle();
            }
        }
        // Runs also when no border attribute was given, in which case the helper is still null.
        BorderDrawer.apply(roundedCornersHelper, this);
    }

    /**
     * Apply rounded corners to the background of the view.
     *
     * @param radiusInPixels
     *          The radius of the corner circle in pixels.
     * @param allRounded
     *          A flag, if the image view is totally rounded on all its corners.
     */
    public final void applyRoundedCorners(int radiusInPixels, boolean allRounded) {
        // Created on demand, so rounded corners can be set from code even when the layout defined
        // no border.
        if (roundedCornersHelper == null) {
            roundedCornersHelper = new BorderDrawer();
        }
        roundedCornersHelper.setCornerRadius(this, radiusInPixels, allRounded);
    }

    /* (non-Javadoc)
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
	@Override
    protected void onDraw(Canvas canvas) {
    	// Draw the background first and then the image proper.
        BorderDrawer.draw(roundedCornersHelper, this, canvas);
    	super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size from super.onMeasure is corrected to a square within the limits of both specs.
        // Example: width AT_MOST 200, height AT_MOST 150, content measured 120x80 gives max 150
        // and a side of min(150, 120), so the result is 120x120.
        if (keepSquare) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int max;
            switch (widthMode) {
            case MeasureSpec.AT_MOST:
                // Width can be "width.size" at most.
                max = MeasureSpec.getSize(widthMeasureSpec);
                switch (heightMode) {
                case MeasureSpec.EXACTLY:
                    // Height is fixed, width is limited by it and by "width.size".
                    width = Math.min(height, max);
                    break;
                case MeasureSpec.AT_MOST:
                    // Both sides at most the smaller of both sizes.
                    max = Math.min(max, MeasureSpec.getSize(heightMeasureSpec));
                    height = Math.min(max, Math.max(width, height));
                    width = height;
                    break;
                default:
                    // Height can be as needed, both sides at most "width.size".
                    height = Math.min(max, Math.max(width, height));
                    width = height;
                    break;
                }
                break;
            case MeasureSpec.EXACTLY:
                // Width is fixed.
                switch (heightMode) {
                case MeasureSpec.AT_MOST:
                    // Height at most "height.size", but not more than the width.
                    height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
                    break;
                case MeasureSpec.EXACTLY:
                    // Width is fixed and height is fixed.
                    break;
                default:
                    // Height can be as needed, so it takes the width.
                    height = width;
                    break;
                }
                break;
            default:
                // Width can be as needed.
                switch (heightMode) {
                case MeasureSpec.AT_MOST:
                    // The larger side, but at most "height.size".
                    height = Math.min(MeasureSpec.getSize(heightMeasureSpec), Math.max(width, height));
                    break;
                case MeasureSpec.EXACTLY:
                    // Height is fixed, so the width takes it.
                    break;
                default:
                    // Both can be as needed, the larger side is taken.
                    height = Math.max(width, height);
                    break;
                }
                // Shared by all three height cases when the width is unconstrained.
                width = height;
                break;
            }
            // Replaces the dimensions super.onMeasure stored; this must stay inside onMeasure.
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Load an image from a file and set the bitmap accordingly.
     *
     * @param file The file to load.
     */
    public void setImageFile(File file) {
        setImageBitmap(BitmapUtils.decodeFileForView(file, this));
    }

    /**
     * Set the bitmap from a parcelable representation of a file.
     *
     * @param status The file status.
     */
    public final void setImageFile(ParcelableStatus status) {
        // The status is resolved to a file first and then decoded like any other file.
        setImageFile(FileUtils.fileOf(getContext(), status, true));
    }

    @Override
    public void setImageResource(int resId) {
        // On legacy Lollipop the drawable is loaded through ViewUtils and set with
        // setImageDrawable instead of by the framework's resource lookup.
        if (ViewUtils.isLegacyLollipop()) {
            setImageDrawable(ViewUtils.loadDrawable(getContext(), resId));
        }
        else {
            super.setImageResource(resId);
        }
    }

    public final void setRoundedCornersRadius(int radius) {
        // Rounds all four corners.
        applyRoundedCorners(radius, true);
    }

}
