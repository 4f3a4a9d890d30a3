/*
 * Builds one titled form row: it sets a title, places a ZeroDateItem inside a container
 * FrameLayout, and connects that item to either a date wheel adapter or a string-choice wheel
 * adapter. The constructors that take a LayoutInflater inflate the row and pass it to the matching
 * constructor that takes a View. That constructor binds the date or the choices as its last step.
 * The listener, rowId and position are handed to each adapter it creates. The holder keeps no
 * reference to any adapter.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapters.DateWheelAdapter;
import app.adapters.StringWheelAdapter;

import java.util.Date;

public final class RowViewHolder {

  private final View itemView;

  private final Context context;

  private final StringWheelAdapter.ChangeListener listener;

  private final int rowId;

  private final int position;

  private final FrameLayout container;

  private final TextView titleView;

  private final ZeroDateItem contentView;

  public final View getItemView() {
    return this.itemView;
  }

  protected final FrameLayout getContainer() {
    return this.container;
  }

  public final ZeroDateItem getContentView() {
    return this.contentView;
  }

  protected RowViewHolder(Context context, LayoutInflater inflater, StringWheelAdapter.ChangeListener listener, int layoutId, int titleId, int containerId, int rowId, int position, int textViewId, int textViewId2, String title, Date date) {
    // The layout is inflated without a parent, so the row is not attached to any container here.
    this(context, listener, inflater.inflate(layoutId, null), titleId, containerId, rowId, position, textViewId, textViewId2, title, date);
  }

  protected RowViewHolder(Context context, LayoutInflater inflater, StringWheelAdapter.ChangeListener listener, int layoutId, int titleId, int containerId, int rowId, int position, int textViewId, int textViewId2, String title, String[] choices, int selected) {
    this(context, listener, inflater.inflate(layoutId, null), titleId, containerId, rowId, position, textViewId, textViewId2, title, choices, selected);
  }

  protected RowViewHolder(Context context, StringWheelAdapter.ChangeListener listener, View itemView, int titleId, int containerId, int rowId, int position, int textViewId, int textViewId2, String title, Date date) {

    this.context = context;
    this.listener = listener;
    this.itemView = itemView;
    this.rowId = rowId;
    this.position = position;

    // The title and container ids must exist in itemView; otherwise findViewById returns null and
    // the next call throws a NullPointerException.
    TextView textView = (TextView) itemView.findViewById(titleId);
    textView.setText(title);

    titleView = textView;

    FrameLayout container = (FrameLayout) itemView.findViewById(containerId);
    final ZeroDateItem contentView = new ZeroDateItem(context, textViewId, textViewId2);
    container.addView(contentView);
    this.container = container;
    this.contentView = contentView;

    // Sets the container's existing layout params object to match its parent in both directions.
    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

    // Binding runs last, because the adapter needs contentView, rowId and position to be assigned
    // first.
    bindDate(date);
  }

  /**
   * Creates a new StringWheelAdapter on contentView with the holder's listener, rowId and
   * position. It can be called again to rebind with new choices, and the adapter is not kept by
   * the holder.
   */
  public final void bindChoices(String[] choices, int selected) {
    new StringWheelAdapter(this.context, this.contentView, this.listener, this.rowId, this.position, choices, selected);
  }

  /**
   * Same setup as the date constructor, but it ends by binding a list of choices with a selected
   * index.
   */
  protected RowViewHolder(Context context, StringWheelAdapter.ChangeListener listener, View itemView, int titleId, int containerId, int rowId, int position, int textViewId, int textViewId2, String title, String[] choices, int selected) {

    this.context = context;
    this.listener = listener;
    this.itemView = itemView;
    this.rowId = rowId;
    this.position = position;

    TextView textView = (TextView) itemView.findViewById(titleId);
    textView.setText(title);

    titleView = textView;

    FrameLayout container = (FrameLayout) itemView.findViewById(containerId);
    final ZeroDateItem contentView = new ZeroDateItem(context, textViewId, textViewId2);
    container.addView(contentView);
    this.container = container;
    this.contentView = contentView;

    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

    bindChoices(choices, selected);
  }

  /**
   * Creates a new DateWheelAdapter on contentView for the given date, and can be called again to
   * rebind. The adapter is not kept by the holder.
   */
  public final void bindDate(Date date) {
    new DateWheelAdapter(this.context, this.contentView, this.listener, this.rowId, this.position, date);
  }

}
