/*
 * Abstract view group that reads fit-system-windows flags and a preview mode from its styled
 * attributes into an InsetPadder. That object then decides how system window insets are applied,
 * and it draws decoration lines after the children.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.resources.Attrs;
import app.ui.base.InsetPadder;

/**
 * Implements Style Attribute Reading for ViewGroups, including the fitSystemWindows-Attributes.
 */
public abstract class StyledViewGroup<LayoutParams extends ViewGroup.LayoutParams> extends MeasuredLayoutGroup<LayoutParams>
{


  /**
   * Internal data Object, holds the state of the fitSystemWindows-Attributes applied to the child-views.
   */
  private final InsetPadder attributes = new InsetPadder();

  private static final int[] styleableAttrs = Attrs.STYLED_GROUP_STYLEABLE;

  protected StyledViewGroup(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    applyStyleAttrs(TabOrderViewGroup.obtainStyledAttrs(context, attrs, styleableAttrs));
  }

  private final void applyStyleAttrs(TypedArray a)
  {
    // A null TypedArray skips reading, but the default preview padding below is still applied.
    // Recycling in finally releases the array even if reading throws.
    if (a != null)
    {
      try
      {
        attributes.readAttributes(this, a, Attrs.STYLED_FIT_FLAGS_ATTR, Attrs.STYLED_PREVIEW_MODE_ATTR);
      }
      finally
      {
        a.recycle();
      }
    }

    attributes.applyDefaultPreviewPadding(this);
  }

  @Override
  protected final void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
    InsetPadder.drawDecorationLinesFor(attributes, canvas, this, null);
  }

  @Override
  protected final boolean fitSystemWindows(Rect insets)
  {
    // The padder's answer picks the return: the superclass result, false after still letting the
    // superclass apply the insets, or plain false without calling it.
    switch (attributes.fitSystemWindows(this, insets))
    {
      case fswReturnSuperOfOwner:
        return super.fitSystemWindows(insets);
      case fswReturnFalseAndCallSuperOfOwner:
        super.fitSystemWindows(insets);
        // fall through
      default:
        return false;
    }
  }
}
