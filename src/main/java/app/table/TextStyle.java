/*
 * Holds optional font settings for table text, where each null field means unset; fillDefaults
 * fills such fields from a default style. applyFont and applyPaint push the settings into a Paint,
 * scaling the text size through the draw cache and building the Typeface only when needed. Setters
 * that change the family or styles clear the cached Typeface so it is rebuilt. The static measure
 * helpers turn Paint text bounds into a TextExtent of extent and offset, with OriginRect and
 * TextExtent as small holders for results.
 */
package app.table;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.EnumSet;

import app.model.report.FontStyle;
import app.model.report.PrintFont;
import app.util.EnumHelper;

public final class TextStyle {
  private Float textSize = null;
  private PrintFont fontFamily = null;
  private EnumSet<FontStyle> styles = null;
  private Float letterSpacing = null;
  private Integer color = null;

  /**
   * Cached result of createTypeface; null means applyFont rebuilds it.
   */
  private Typeface typeface = null;

  public TextStyle() {
  }

  public TextStyle(TextStyle copyFrom) {
    if (copyFrom != null) {
      textSize = copyFrom.textSize;
      fontFamily = copyFrom.fontFamily;
      // The styles set and the typeface are shared with the source, not duplicated.
      styles = copyFrom.styles;
      letterSpacing = copyFrom.letterSpacing;
      color = copyFrom.color;
      typeface = copyFrom.typeface;
    }
  }

  static final TextStyle copyOf(TextStyle textStyle) {
    return textStyle != null ? new TextStyle(textStyle) : null;
  }

  private final Typeface createTypeface() {
    int typefaceStyle = 0;
    final EnumSet<FontStyle> enumSet = styles;
    if (enumSet != null) {
      // Bold and italic add up to Typeface.BOLD_ITALIC when both are present; a null family gives
      // the default family.
      typefaceStyle += enumSet.contains(FontStyle.fsBold) ? Typeface.BOLD : 0;
      typefaceStyle += enumSet.contains(FontStyle.fsItalic) ? Typeface.ITALIC : 0;
    }
    final PrintFont printFont = fontFamily;
    return Typeface.create(printFont == null ? null : printFont.getTypeface(), typefaceStyle);
  }

  private static final void measureTextBounds(Rect out, Paint paint, String text) {
    if (text.length() > 0) {
      paint.getTextBounds(text, 0, text.length(), out);
    } else {
      out.setEmpty();
    }
  }

  static final void measureHeight(Rect rect, TextExtent extent, Paint paint, String text, boolean allowEmpty, boolean allCharacters) {
    extent.reset();
    // With allowEmpty set, empty text leaves the extent at zero.
    if (text.length() > 0 || !allowEmpty) {
      // Unless allCharacters is set, a fixed sample of characters is measured along with the text,
      // so the height covers tall and low glyphs whatever the text holds.
      measureTextBounds(rect, paint, allCharacters ? text : "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789\u00c4\u00d6\u00dc\u00c3\u00c4\u00c5\u0178" + text);

      // If bottom lower than top, swap
      if (rect.bottom < rect.top) {
        final int bottom = rect.bottom;
        rect.bottom = rect.top;
        rect.top = bottom;
      }

      // Bounds are relative to the baseline. Example: top -30 and bottom 8 give extent 38 and
      // offset 30; top 2 and bottom 10 give extent 10 and offset 0.
      extent.extent = rect.height();
      if (extent.extent != 0) {
        if (rect.top >= 0) {
          extent.extent += rect.top;
        } else {
          extent.offset = -rect.top;
          if (extent.offset > extent.extent) {
            extent.extent += extent.offset - extent.extent;
          }
          return;
        }
      }
      extent.offset = 0;
    }
  }

  static final void measureWidth(Rect rect, TextExtent extent, Paint paint, String text) {
    measureWidthTrimmed(rect, extent, paint, text, true);
  }

  private static final void measureWidthTrimmed(Rect rect, TextExtent extent, Paint paint, String text, boolean trimSpace) {
    extent.reset();
    if (text.length() > 0) {
      // Ink bounds leave out a trailing space, so its width is found by measuring the text plus
      // "|" and subtracting the width of "|" alone. For example, 30 minus 4 gives 26, which wins
      // over a bare measure of 18. The recursive calls pass false so they do not recurse again.
      if (trimSpace && text.charAt(text.length() - 1) == ' ') {
        measureWidthTrimmed(rect, extent, paint, text + "|", false);
        final float extentWithCharacter = extent.extent;
        measureWidthTrimmed(rect, extent, paint, "|", false);
        final float extentWithSpace = extentWithCharacter - extent.extent;
        measureWidthTrimmed(rect, extent, paint, text, false);
        // offset stays as set by the last call, the plain text measure.
        extent.extent = Math.max(extent.extent, extentWithSpace);
        return;
      }

      measureTextBounds(rect, paint, text);

      // If right lower than left, swap
      if (rect.right < rect.left) {
        final int left = rect.left;
        rect.left = rect.right;
        rect.right = left;
      }

      extent.extent = rect.width();
      if (extent.extent != 0) {
        if (rect.left >= 0) {
          extent.extent += rect.left;
        } else {
          extent.offset = -rect.left;
          if (extent.offset > extent.extent) {
            extent.extent += extent.offset - extent.extent;
          }
          return;
        }
      }
      extent.offset = 0;
    }
  }

  static final TextStyle fillDefaults(TextStyle textStyle, TextStyle defaultTextStyle) {
    if (textStyle == null || defaultTextStyle == null) {
      // When both are null, this returns a new style with every field unset.
      return textStyle != null ? textStyle : new TextStyle(defaultTextStyle);
    }

    // color is not part of this check; a style with these four fields set is returned as is, with
    // its own color.
    final boolean defined = textStyle.letterSpacing != null && textStyle.textSize != null && textStyle.fontFamily != null && textStyle.styles != null;
    if (defined) {
      return textStyle;
    }

    final TextStyle newTextStyle = new TextStyle(textStyle);
    // The typeface is cleared because the family or styles may be filled in below.
    newTextStyle.typeface = null;
    if (newTextStyle.letterSpacing == null) {
      newTextStyle.letterSpacing = defaultTextStyle.letterSpacing;
    }
    if (newTextStyle.fontFamily == null) {
      newTextStyle.fontFamily = defaultTextStyle.fontFamily;
    }
    if (newTextStyle.textSize == null) {
      newTextStyle.textSize = defaultTextStyle.textSize;
    }
    if (newTextStyle.styles == null) {
      newTextStyle.styles = defaultTextStyle.styles;
    }
    if (newTextStyle.color == null) {
      newTextStyle.color = defaultTextStyle.color;
    }
    return newTextStyle;
  }

  final int getColor() {
    // An unset color draws black.
    return color != null ? color : Color.BLACK;
  }

  final float getLetterSpacing() {
    return letterSpacing != null ? letterSpacing : 0.0f;
  }

  final void applyFont(BaseTable.DrawCache cache, Paint mutablePaint) {
    if (typeface == null) {
      typeface = createTypeface();
    }

    // An unset size counts as 0, and the scaled size is floored at 0.001 so the Paint is never
    // given zero.
    mutablePaint.setTextSize(Math.max(cache.scaleValue(textSize != null ? textSize : 0.0f), 0.001f));
    mutablePaint.setTypeface(typeface);
  }

  final void applyPaint(BaseTable.DrawCache cache, Paint mutablePaint) {
    applyFont(cache, mutablePaint);
    mutablePaint.setColor(getColor());
    mutablePaint.setStrikeThruText(styles != null && styles.contains(FontStyle.fsStrikeThru));
    mutablePaint.setUnderlineText(styles != null && styles.contains(FontStyle.fsUnderline));
  }

  public final TextStyle setColor(int color) {
    this.color = color;
    return this;
  }

  public final TextStyle setFontFamily(PrintFont fontFamily) {
    this.fontFamily = fontFamily;
    this.typeface = null;
    return this;
  }

  public final TextStyle setTextSize(float textSize) {
    // Negative sizes are stored as 0.
    this.textSize = Math.max(textSize, 0);
    return this;
  }

  public final TextStyle setStyles(EnumSet<FontStyle> styles) {
    this.styles = styles;
    this.typeface = null;
    return this;
  }

  public final TextStyle setStyleArray(FontStyle... fontStyleArray) {
    return setStyles(fontStyleArray == null ? null : EnumHelper.enumSetFrom(fontStyleArray));
  }

  static final class OriginRect extends RectF {
    final PointF origin = new PointF();

    final OriginRect reset() {
      setEmpty();
      return this;
    }

    @Override
    public final void setEmpty() {
      super.setEmpty();
      // Also clears the origin, so reset empties both the rect and the origin.
      origin.set(0, 0);
    }
  }

  static final class TextExtent {
    float extent;
    float offset;

    final void reset() {
      offset = extent = 0.0f;
    }

    final TextExtent copyFrom(TextExtent other) {
      extent = other.extent;
      offset = other.offset;
      return this;
    }

    final void scaleBy(BaseTable.DrawCache cache) {
      // Divides both values by the cache scale, turning scaled measurements back into unscaled
      // units.
      extent /= cache.scale;
      offset /= cache.scale;
    }
  }
}
