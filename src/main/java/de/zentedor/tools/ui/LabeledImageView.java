/*
 * A compound view that shows a text label between a left and a right image, built from the layout
 * returned by getLayoutId. The constructor reads styled attributes and looks up the three children
 * by id, then applies the text, the text colour, both images and the background. The image setters
 * pass their value to the matching child and then give both images the same minimum width.
 * onMeasure does the same before each measure pass. setExtraState stores a four-bit flag set, and
 * onCreateDrawableState turns it into extra drawable states through a lazily built static cache.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.AttrIds;
import app.resources.Attrs;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ViewRes;
import app.util.ArrayUtils;
import app.util.MathUtils;
import app.util.StringUtils;
import app.util2.BitUtils;

@SuppressWarnings("deprecation")
public final class LabeledImageView
  extends InflatedLayoutGroup {

  /**
   * Used as the label text when no text attribute is supplied.
   */
  private static final String TAG = LabeledImageView.class.getSimpleName();

  private static final int[] styleAttrs2 = Attrs.LABELED_IMAGE_VIEW;

  private ImageView leftImage;

  private ImageView rightImage;

  private TextView textView;

  /**
   * Flag bits for extra drawable states; only the low four bits count, and 0 means no extra
   * states.
   */
  private int extraState = 0;


  // Drawable states per flag combination, built on first use.
  private static int[][] stateCache = null;

  /**
   * Builds the state array in a fixed order: first, middle, last, then AttrIds.THIRD_ID. For
   * example, flags 5 (bits 1 and 4) gives [state_first, state_last], and flags 21 masks to 5 and
   * returns that same cached array. Returns null for 0. The arrays are shared between calls, so
   * callers must not modify them.
   */
  @SuppressWarnings("boxing")
  private static final int[] statesForFlags(int flags) {
    // Masking keeps the index within the 16-slot cache; higher bits are ignored.
    flags &= 15;

    if(flags == 0) {
      return null;
    }

    // The static field is read once into a local and then used for both lookup and store.
    final int[][] stateCache;

    if(LabeledImageView.stateCache == null) {
      stateCache = new int[16][];
      LabeledImageView.stateCache = stateCache;
    } else {
      stateCache = LabeledImageView.stateCache;
    }

    int[] result = stateCache[flags];

    if(result == null) {
      final int state1, state2, state3, state4;
      final int resultLength;

      state1 = BitUtils.hasFlag(flags, 1) ? android.R.attr.state_first : 0;
      state2 = BitUtils.hasFlag(flags, 2) ? android.R.attr.state_middle : 0;
      state3 = BitUtils.hasFlag(flags, 4) ? android.R.attr.state_last : 0;
      state4 = BitUtils.hasFlag(flags, 8) ? AttrIds.THIRD_ID : 0;

      // The length counts only the nonzero state ids, so the array has no empty slots.
      resultLength = ((state1 != 0) ? 1 : 0) + ((state2 != 0) ? 1 : 0) + ((state3 != 0) ? 1 : 0) + ((state4 != 0) ? 1 : 0);
      result = new int[resultLength];

      if(resultLength > 0) {

        int offset = 0;

        if(state1 != 0) {
          result[offset] = state1;
          ++offset;
        }

        if(state2 != 0) {
          result[offset] = state2;
          ++offset;
        }

        if(state3 != 0) {
          result[offset] = state3;
          ++offset;
        }

        if(state4 != 0) {
          result[offset] = state4;
        }
      }

      // Stored so that later calls with the same masked flags reuse the array.
      stateCache[flags] = result;
    }

    return result;
  }

  /**
   * Uses the widths from the last measure pass, so a new image affects its width only on the next
   * pass. For example, widths 24 and 40 set both minimums to 40. Does nothing unless both images
   * were found.
   */
  private final void updateImageWidths() {

    final ImageView leftImage = this.leftImage;
    final ImageView rightImage = this.rightImage;

    if((leftImage != null) && (rightImage != null)) {

      final int width = MathUtils.max(leftImage.getMeasuredWidth(), rightImage.getMeasuredWidth());

      leftImage.setMinimumWidth(width);
      rightImage.setMinimumWidth(width);
    }

  }

  /**
   * The attributes obtained here are recycled inside applyAttributes.
   */
  public LabeledImageView(Context context) {
    super(context);

    @SuppressWarnings("null")
    final TypedArray local = obtainLocalAttrsFromContext(styleAttrs2);

    applyAttributes(local);
  }

  /**
   * Falls back to black text, no images and the default background when no attributes are
   * available. The TypedArray is recycled in the finally block even if reading throws.
   */
  private final void applyAttributes(TypedArray attr) {

    String text;
    int textColor;
    int leftDrawable;
    int rightDrawable;
    int background;

    if(attr != null) {
      try {
        text = attr.getString(Attrs.TEXT);
        textColor = attr.getResourceId(Attrs.TEXT_COLOR, android.R.color.black);
        leftDrawable = attr.getResourceId(Attrs.LEFT_IMAGE, 0);
        rightDrawable = attr.getResourceId(Attrs.RIGHT_IMAGE, 0);
        background = attr.getResourceId(Attrs.BACKGROUND, 0);

      } finally {
        attr.recycle();
      }
    } else {
      text = null;
      textColor = android.R.color.black;
      leftDrawable = 0;
      rightDrawable = 0;
      background = 0;
    }

    // The children must be looked up before the setters below, because those setters do nothing
    // while their child field is null.
    this.textView = (TextView) findView(ViewRes.TEXT_VIEW);
    this.leftImage = (ImageView) findView(ViewRes.LEFT_IMAGE_VIEW);
    this.rightImage = (ImageView) findView(ViewRes.RIGHT_IMAGE_VIEW);

    setText(text == null ? TAG : text);
    setTextColor(ViewUtils.getColor(getContext(), textColor));
    setTextStyle(Typeface.NORMAL);

    final ImageView leftImage = this.leftImage;

    if(leftImage != null) {
      if(leftDrawable != 0) {
        leftImage.setImageResource(leftDrawable);
      } else {
        // Without a drawable id the image is cleared rather than left unchanged.
        leftImage.setImageBitmap(null);
      }
    }

    final ImageView rightImage = this.rightImage;

    if(rightImage != null) {
      if(rightDrawable != 0) {
        rightImage.setImageResource(rightDrawable);
      } else {
        rightImage.setImageBitmap(null);
      }
    }

    // The background is skipped in edit mode, that is, when the view is shown in a layout editor.
    if(!isInEditMode()) {
      setBackgroundResource((background != 0) ? background : DrawableRes.DEFAULT_BACKGROUND);
    }
  }

  @Override
  protected final int getLayoutId() {
    return LayoutRes.LABELED_IMAGE_VIEW;
  }

  @Override
  protected final int[] onCreateDrawableState(int extraSpace) {
    final int extraState = this.extraState;

    if(extraState == 0) {
      return super.onCreateDrawableState(extraSpace);
    }

    final int[] extras = statesForFlags(extraState);

    if(ArrayUtils.isEmpty(extras)) {
      return super.onCreateDrawableState(extraSpace);
    }

    // Reserves extra slots so that mergeDrawableStates has room. For example, extraState 3 adds
    // two slots, for state_first and state_middle.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + extras.length);

    mergeDrawableStates(drawableState, extras);

    return drawableState;
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Runs before super so that the equalized minimum widths apply to this pass.
    updateImageWidths();

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected final boolean shouldSaveChildState() {
    // The children's own saved state is not stored or restored with this view.
    return false;
  }

  @Override
  public final void setEnabled(boolean enabled) {

    // Computed before super, because super.setEnabled changes what isEnabled returns.
    final boolean hasChanged = (enabled != isEnabled());

    super.setEnabled(enabled);

    if(hasChanged) {
      // The enabled state is passed to the three children only when it actually changes.
      ViewUtils.setEnabledAll(enabled, this.textView, this.leftImage, this.rightImage);
    }
  }

  public final void setExtraState(int extraState) {
    if(this.extraState != extraState) {
      this.extraState = extraState;

      // refreshDrawableState leads to onCreateDrawableState, which reads the new flags.
      refreshDrawableState();
    }
  }

  /**
   * Each image setter below ends with updateImageWidths so the two minimum widths are aligned
   * again.
   */
  public final void setImageLeftBitmap(Bitmap bitmap) {
    final ImageView leftImage = this.leftImage;

    if(leftImage != null) {
      leftImage.setImageBitmap(bitmap);
    }

    updateImageWidths();
  }

  public final void setImageLeftDrawable(Drawable drawable) {
    final ImageView leftImage = this.leftImage;

    if(leftImage != null) {
      leftImage.setImageDrawable(drawable);
    }

    updateImageWidths();
  }

  public final void setImageLeftMatrix(Matrix matrix) {
    final ImageView leftImage = this.leftImage;

    if(leftImage != null) {
      leftImage.setImageMatrix(matrix);
    }

    updateImageWidths();
  }

  public final void setImageLeftResource(int resId) {
    final ImageView leftImage = this.leftImage;

    if(leftImage != null) {
      leftImage.setImageResource(resId);
    }

    updateImageWidths();
  }

  public final void setImageRightBitmap(Bitmap bitmap) {
    final ImageView rightImage = this.rightImage;

    if(rightImage != null) {
      rightImage.setImageBitmap(bitmap);
    }

    updateImageWidths();
  }

  public final void setImageRightDrawable(Drawable drawable) {
    final ImageView rightImage = this.rightImage;

    if(rightImage != null) {
      rightImage.setImageDrawable(drawable);
    }

    updateImageWidths();
  }

  public final void setImageRightMatrix(Matrix matrix) {
    final ImageView rightImage = this.rightImage;

    if(rightImage != null) {
      rightImage.setImageMatrix(matrix);
    }

    updateImageWidths();
  }

  public final void setImageRightResource(int resId) {
    final ImageView rightImage = this.rightImage;

    if(rightImage != null) {
      rightImage.setImageResource(resId);
    }

    updateImageWidths();
  }

  public final void setText(int resid) {
    final TextView textView = this.textView;

    if(textView != null) {
      textView.setText(resid);
    }
  }

  public final void setText(CharSequence text) {
    // A null text is ignored, which keeps the current label.
    if(text != null) {
      this.textView.setText(text);
    }
  }

  public final void setText(String text) {
    final TextView textView = this.textView;

    if(textView != null) {
      // Unlike the CharSequence overload, a null String is not skipped; it goes through
      // StringUtils.nullToEmpty.
      textView.setText(StringUtils.nullToEmpty(text));
    }
  }

  public final void setTextColor(int color) {
    final TextView textView = this.textView;

    if(textView != null) {
      textView.setTextColor(color);
    }
  }

  public final void setTextColor(ColorStateList colors) {
    final TextView textView = this.textView;

    if(textView != null) {
      textView.setTextColor(colors);
    }
  }

  public final void setTextSize(float size) {
    final TextView textView = this.textView;

    if(textView != null) {
      textView.setTextSize(size);
    }
  }

  /**
   * Sets the size in raw pixels, while setTextSize(float) uses the TextView default unit of scaled
   * sp.
   */
  public final void setTextSizePx(float size) {
    final TextView textView = this.textView;

    if(textView != null) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
  }

  public final void setTextSizePx(int size) {
    final TextView textView = this.textView;

    if(textView != null) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
  }

  public final void setTextStyle(int style) {
    final TextView textView = this.textView;

    if(textView != null) {
      // Uses the default typeface with the given style, such as Typeface.BOLD.
      textView.setTypeface(Typeface.defaultFromStyle(style));
    }
  }
}
