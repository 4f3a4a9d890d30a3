package de.zentedor.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.util2.AppContextHolder;

/**
 * Base class for all Controls that inflate a custom View
 */
public abstract class InflatedLinearLayout extends CsLinearLayout
{
  private AppContextHolder threadSafeContext = null;

  /**
   * Null, so only the base attributes are requested.
   */
  private static final int[] emptyAttrs = null;

  protected InflatedLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Called from the constructor, so getLayoutId must not rely on subclass fields, which are not
    // initialised yet.
    applyAttributes(TabOrderViewGroup.obtainStyledAttrs(getContext(), attrs, emptyAttrs));
  }

  /**
   * Overwrite this method to provide a custom layout id.
   */
  protected abstract int getLayoutId();

  /**
   * Inflates the layout returned by {@link #getLayoutId()} into this view
   */
  private final void applyAttributes(TypedArray a)
  {
    final int layoutId = getLayoutId();

    // A layout id of 0 inflates nothing.
    if (layoutId != 0)
      View.inflate(getContext(), layoutId, this);
  }

  /**
   * Returns a context holder for this view's context, created on first use.
   */
  public final AppContextHolder getThreadSafeContext()
  {
    // Created on the first call and reused afterwards.
    if (threadSafeContext == null)
      threadSafeContext = new AppContextHolder(getContext());
    return threadSafeContext;
  }
}
