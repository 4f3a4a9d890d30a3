/*
 * Text block whose drawn text is rebuilt on each measure from an optional prefix, the one-based
 * column number and an optional suffix. The prefix and suffix are edited through getPrefix,
 * getSuffix, withPrefix and withSuffix, and getLines hands back the prefix. measure writes the
 * combined text into the inherited lines before TextBlock measures it. splitAt builds a second
 * element holding the part after a cursor; it divides the prefix or suffix between the two and
 * marks when the new part must not show the number.
 */
package app.table;

import android.graphics.Point;
import android.graphics.PointF;

import app.model.report.TextAlign;
import app.model.report.VerticalAlign;
import app.task2.Interruptible;
import app.util.StringUtils;
import app.util2.Logger;

public final class NumberedElement extends TextBlock {
  /**
   * Created on demand by getPrefix; while null or empty, measure leaves it out.
   */
  private TextContent prefix;
  private TextContent suffix;
  private boolean skipNumber;

  NumberedElement() {
    super();

    prefix = null;
    suffix = null;
    skipNumber = false;
  }

  private NumberedElement(NumberedElement otherElement) {
    super(otherElement);

    // Each side gets its own TextContent built from the source's, so editing the copy's prefix or
    // suffix goes to a separate object.
    prefix = otherElement.prefix != null ? new TextContent(otherElement.prefix) : null;
    suffix = otherElement.suffix != null ? new TextContent(otherElement.suffix) : null;
    skipNumber = otherElement.skipNumber;
  }

  private NumberedElement(NumberedElement cutFromElement, int paragraph, Cursor cursor) {
    super(cutFromElement, paragraph, cursor, true);

    skipNumber = false;

    // lineOffset starts at 1 and gains one for a prefix and one for a suffix. In the shared
    // paragraph, a cursor line below it means the cut falls before any suffix text.
    int lineOffset = 1;
    TextContent parsedPrefix = null;
    Cursor suffixCursor = null;
    if (cutFromElement.prefix != null) {
      lineOffset++;
      if (paragraph == cutFromElement.prefix.paragraphs.size() - 1) {
        if (cursor.line < cutFromElement.prefix.paragraphs.get(paragraph).segments.size()) {
          parsedPrefix = new TextContent(cutFromElement.prefix, paragraph, cursor);
          // -1 marks that the cut fell inside the prefix.
          paragraph = -1;
        } else {
          suffixCursor = new Cursor();
          suffixCursor.set(cursor.line -= cutFromElement.prefix.paragraphs.get(paragraph).segments.size(), cursor.offset);
          paragraph = 0;
        }
      } else if (paragraph < cutFromElement.prefix.paragraphs.size()) {
        parsedPrefix = new TextContent(cutFromElement.prefix, paragraph, cursor);
        paragraph = -1;
      } else {
        // Maps a combined paragraph index to a suffix index; with a 3-paragraph prefix, paragraph
        // 5 becomes 3.
        paragraph -= cutFromElement.prefix.paragraphs.size() - 1;
      }
    }
    prefix = parsedPrefix;
    if (paragraph < 0) {
      // The whole suffix moves to the new part, and the original keeps none.
      suffix = cutFromElement.suffix;
      cutFromElement.suffix = null;
    } else if (cutFromElement.suffix != null) {
      lineOffset++;
      if (suffixCursor != null) {
        cursor = suffixCursor;
      }
      if (paragraph != 0) {
        suffix = cutFromElement.suffix != null ? new TextContent(cutFromElement.suffix, paragraph, cursor) : null;
      } else if (cursor.line >= lineOffset) {
        if (suffixCursor == null) {
          // Copies the cursor before rebasing it.
          suffixCursor = new Cursor();
          suffixCursor.set(cursor.line, cursor.offset);
          cursor = suffixCursor;
        }
        cursor.set(cursor.line - lineOffset, cursor.offset);
        suffix = cutFromElement.suffix != null ? new TextContent(cutFromElement.suffix, paragraph, cursor) : null;
      } else {
        // The cut lands before the suffix text, so the new part shows neither a suffix nor the
        // number on its next measuring pass.
        skipNumber = true;
      }
    } else {
      skipNumber = true;
    }
  }

  @Override
  public final NumberedElement reset() {
    return (NumberedElement) super.reset();
  }

  @Override
  public final NumberedElement setIgnoreCache(boolean newValue) {
    return (NumberedElement) super.setIgnoreCache(newValue);
  }

  @Override
  public final NumberedElement setVerticalAlign(VerticalAlign verticalAlign) {
    return (NumberedElement) super.setVerticalAlign(verticalAlign);
  }

  @Override
  public final TextContent getLines() {
    // Callers that edit this element's lines edit the prefix. The drawn text lives in
    // super.getLines and is rebuilt by measure.
    return getPrefix();
  }

  @Override
  protected final NumberedElement copy() {
    if (Logger.enabled) {
      Logger.log(this, "Clone element");
    }
    return new NumberedElement(this);
  }

  @Override
  final NumberedElement splitAt(int paragraph, Cursor cursor) {
    if (Logger.enabled) {
      Logger.debug(this, "Clone element at cursor " + cursor);
    }
    return new NumberedElement(this, paragraph, cursor);
  }

  public final TextContent getPrefix() {
    return prefix != null ? prefix: (prefix = new TextContent());
  }

  public final TextContent getSuffix() {
    return suffix != null ? suffix: (suffix = new TextContent());
  }

  @Override
  public final NumberedElement setAlign(TextAlign alignment) {
    return (NumberedElement) super.setAlign(alignment);
  }

  @Override
  public final NumberedElement setBackgroundColor(int indent) {
    return (NumberedElement) super.setBackgroundColor(indent);
  }

  @Override
  public final NumberedElement setFont(TextStyle textStyle) {
    return (NumberedElement) super.setFont(textStyle);
  }

  @Override
  public final NumberedElement setLineSpacing(float lineSpacing) {
    return (NumberedElement) super.setLineSpacing(lineSpacing);
  }

  @Override
  protected final void measure(BaseTable baseTable, float availableWidth, float availableHeight, PointF bounds, BaseElement nextElement, boolean fitHeight, boolean fitWidth, Point currentTextDepth, String documentTop, Interruptible interruptible, int column, boolean firstPass, boolean measure) {
    final TextContent textContent = super.getLines();
    // Cleared on every pass, so text appended directly to the inherited lines does not survive
    // measuring.
    textContent.clear();
    // The number is left out only on a measuring pass without fitHeight after a split that set
    // skipNumber. The flag is then cleared so the following pass shows the number again. Example:
    // prefix "Page", column 0 and suffix "of" give "Page 1 of".
    if (!measure || fitHeight || !skipNumber) {
      if (prefix != null && !prefix.isEmpty()) {
        textContent.appendAll(prefix, true).append(" ");
      }
      textContent.append(StringUtils.formatInt(column + 1));
      if (suffix != null && !suffix.isEmpty()) {
        textContent.append(" ").appendAll(suffix, true);
      }
    } else {
      skipNumber = false; // Reset flag
    }
    super.measure(baseTable, availableWidth, availableHeight, bounds, nextElement, fitHeight, fitWidth, currentTextDepth, documentTop, interruptible, column, firstPass, measure);
  }

  @Override
  public final NumberedElement setPadding(float left, float top, float right, float bottom) {
    return (NumberedElement) super.setPadding(left, top, right, bottom);
  }

  @Override
  public final NumberedElement setPaddingBottom(float borderWidth) {
    return (NumberedElement) super.setPaddingBottom(borderWidth);
  }

  @Override
  public final NumberedElement setHorizontalPadding(float left, float right) {
    return (NumberedElement) super.setHorizontalPadding(left, right);
  }

  @Override
  public final NumberedElement setMinHeight(float minHeight) {
    return (NumberedElement) super.setMinHeight(minHeight);
  }

  @Override
  public final NumberedElement setLineHeight(float lineHeight) {
    return (NumberedElement) super.setLineHeight(lineHeight);
  }

  @Override
  public final NumberedElement setVerticalPadding(float top, float bottom) {
    return (NumberedElement) super.setVerticalPadding(top, bottom);
  }

  public final NumberedElement withPrefix(String text) {
    // Replaces the prefix text, creating the prefix if needed.
    getPrefix().setText(text, 1);
    return this;
  }

  public final NumberedElement withSuffix(String text) {
    getSuffix().setText(text, 1);
    return this;
  }

  @Override
  public final NumberedElement appendText(String text) {
    return (NumberedElement) super.appendText(text);
  }

  @Override
  public final NumberedElement setAutoAlign(boolean newValue) {
    return (NumberedElement) super.setAutoAlign(newValue);
  }
}
