/*
 * Wraps an inflated layout that shows a titled frame holding a ZeroDateItem pager, which a
 * DataWheelAdapter wires to a picker column. The package-private constructor inflates the layout
 * and passes it on to the private one, which finds the title and frame, inserts the pager and
 * binds the adapter.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapters.DataWheelAdapter;
import app.adapters.StringWheelAdapter;
import app.picker.PickerColumn;

public final class PagerPanel {

    private final Context context;
    private final View view;
    private final FrameLayout frame;
    private final ZeroDateItem pager;
    private final TextView titleView;

    /**
     * Inflates without a parent, so the root view gets no layout params until a caller adds it to
     * a container.
     */
    PagerPanel(Context context, LayoutInflater inflater,
               StringWheelAdapter.ChangeListener listener,
               int layoutId, int titleId, int frameId,
               int counterId, int lineId, PickerColumn column) {

        this(context, listener,
                inflater.inflate(layoutId, null),
                titleId, frameId, counterId, lineId, column);
    }

    private PagerPanel(Context context, StringWheelAdapter.ChangeListener listener,
                       View view, int titleId, int frameId,
                       int counterId, int lineId, PickerColumn column) {

        this.context = context;

        this.view = view;

        // The title text comes from the column's bounds display text, so column must be non-null.
        this.titleView = (TextView) view.findViewById(titleId);

        this.titleView.setText(column.getBounds().getDisplayText(context));

        this.frame = (FrameLayout) view.findViewById(frameId);

        // The pager is built in code and added to the frame; counterId and lineId are passed
        // through to it.
        this.pager = new ZeroDateItem(context, counterId, lineId);

        this.frame.addView(pager);

        this.pager.setVersion(2);

        ViewUtils.setBackgroundRes(android.R.color.transparent, view);

        // The frame's existing params are changed in place to fill its parent; no setLayoutParams
        // call follows.
        final ViewGroup.LayoutParams params = this.frame.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        bindPresenter(listener, column);
    }

    /**
     * Returns -1 when there is no pager, otherwise the pager's current item.
     */
    public final int getCurrentPage() {
        return pager != null ? pager.getCurrentItem() : -1;
    }

    public final View getView() {
        return view;
    }

    protected final FrameLayout getFrame() {
        return frame;
    }

    public final ZeroDateItem getPager() {
        return pager;
    }

    /**
     * The new adapter is not stored here; it is given the pager, listener and column, and a call
     * here binds another adapter to the same pager.
     */
    public final void bindPresenter(StringWheelAdapter.ChangeListener listener, PickerColumn column) {
        new DataWheelAdapter(context, pager, listener, column);
    }
}
