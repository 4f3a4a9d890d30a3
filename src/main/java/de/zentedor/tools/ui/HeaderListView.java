package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import app.resources.Attrs;
import app.ui.base.InsetPadder;
import app.util2.Logger;

/**
 * Implementation of an ListView that supports adding header views from layout resources.
 * <p>
 * The header layout can also be set by attribute; it is then added when the view is created.
 */
public class HeaderListView extends ListView
{
  /**
   * Stays null when neither inset attribute is present in the layout.
   */
  private InsetPadder attributes = null;

  private static final int[] STYLEABLE = Attrs.HEADER_LIST_STYLEABLE;

  public HeaderListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    applyAttributes(TabOrderViewGroup.obtainStyledAttrs(context, attrs, STYLEABLE));
  }

  /**
   * Read the Default Attributes for this view
   */
  private final void applyAttributes(TypedArray a)
  {
    int holderId = 0;
    if (a != null)
    {
      try
      {
        // fromAttributes reads both inset attributes itself, so it runs once even when both are
        // set.
        boolean readFlags = true;
        final int count = a.getIndexCount();

        for (int z = 0; z < count; z++)
        {
          final int index = a.getIndex(z);

          // A later header attribute overrides an earlier one; the default is the previous value.
          if (index == Attrs.HEADER_LAYOUT_ATTR)
            holderId = a.getResourceId(index, holderId);
          else if ((index == Attrs.INSET_FLAGS_ATTR) || (index == Attrs.INSET_PREVIEW_ATTR))
          {
            if (readFlags)
            {
              readFlags = false;
              this.attributes = InsetPadder.fromAttributes(this, a, Attrs.INSET_FLAGS_ATTR, Attrs.INSET_PREVIEW_ATTR);
            }
          }
          else if (Logger.enabled)
            Logger.log(this, "Unhandled Index: " + index);
        }
      }
      finally
      {
        a.recycle();
      }
    }

    // The header is inflated after the array is recycled, and only when a layout was given.
    if (holderId != 0)
      addHeaderFromLayout(holderId, null, false);

    // Receives this.attributes, which may still be null.
    InsetPadder.previewPaddingIf(this.attributes, this, true);
  }

  /**
   * Inflates a layout and adds it as header using {@link #addHeaderView(View, Object, boolean)}. Returns the added
   * view.
   * 
   * @param id Resource ID of the view to add as header
   * @param data Object to set passed as second parameter to {@link #addHeaderView(View, Object, boolean)} (used for
   *          on-click)
   * @param selectable {@code true} if the headerview can be selected. See {@link #addHeaderView(View, Object, boolean)}
   *          for details.
   */
  public final <V extends View> V addHeaderFromLayout(int id, Object data, boolean selectable)
  {
    final View child = ViewUtils.inflate(getContext(), id, null);
    // Returns null without adding anything when inflation yields no view.
    if (child != null)
      addHeaderView(child, data, selectable);
    // Unchecked: the caller's type must match the inflated root view.
    return (V)child;
  }

  @Override
  protected final void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
    InsetPadder.drawDecorationLinesFor(this.attributes, canvas, this, null);
  }

  @Override
  protected final boolean fitSystemWindows(Rect insets)
  {
    // The second case calls super only for its side effects and still reports false.
    switch (InsetPadder.fitSystemWindowsFor(this.attributes, this, insets))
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
