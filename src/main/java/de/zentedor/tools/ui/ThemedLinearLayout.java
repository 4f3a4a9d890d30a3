/*
 * Linear layout that reads its inset attributes from the theme of the given context instead of
 * from XML attributes, and keeps them in an InsetPadder. That padder handles system window insets
 * and draws decoration lines. The flags can be replaced at runtime through
 * setFitsSystemWindowsAttributes.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.resources.Attrs;
import app.ui.base.InsetPadder;

public class ThemedLinearLayout extends CsLinearLayout
{
  private static final int[] styleableAttrs = Attrs.THEMED_LINEAR_STYLEABLE;

  /**
   * Internal data Object, holds the state of the fitSystemWindows-Attributes applied to the child-views.
   */
  private final InsetPadder insetPadder = new InsetPadder();

  public ThemedLinearLayout(Context context)
  {
    super(context);
    // This is the class's only constructor, so the attributes always come from the context's
    // theme.
    applyAttributes(TabOrderViewGroup.obtainStyledAttrsFromContext(context, styleableAttrs));
  }

  /**
   * Read the Default Attributes for this view
   */
  private final void applyAttributes(TypedArray a)
  {
    if (a != null)
    {
      try
      {
        insetPadder.readAttributes(this, a, Attrs.FIT_FLAGS_ATTR, Attrs.PREVIEW_MODE_ATTR);
      }
      finally
      {
        // Recycled in finally so the array is released even if reading fails.
        a.recycle();
      }
    }

    insetPadder.applyDefaultPreviewPadding(this);
  }

  @Override
  protected final void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
    InsetPadder.drawDecorationLinesFor(insetPadder, canvas, this, null);
  }

  @Override
  protected final boolean fitSystemWindows(Rect insets)
  {
    // Same three-way outcome as in the styled view group: the superclass result, false after
    // calling the superclass, or false alone.
    switch (insetPadder.fitSystemWindows(this, insets))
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

  /**
   * Set attributes that are applied to the system windows.
   */
  public final void setFitsSystemWindowsAttributes(int value)
  {
    insetPadder.setInsetFlags(value);
  }
}
