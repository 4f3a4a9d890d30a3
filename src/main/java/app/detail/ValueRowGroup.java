package app.detail;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;

/**
 * Row group with a header and three {@link ValueRow ValueRows}.
 */
@SuppressWarnings("unused")
public final class ValueRowGroup extends BaseRow {

    private final ValueRow firstRow;
    private final ValueRow secondRow;
    private final ValueRow thirdRow;
    private final TextView headerView;

    /**
     * Construct value row group with row group header text set.
     *
     * @param inflater inflater to get layout
     * @param listener listener to react upon action button events
     * @param headerTextId id for text to display above the first row
     */
    @SuppressLint("InflateParams")
    public ValueRowGroup(LayoutInflater inflater, ValueRow.ValueRowListener listener, int headerTextId, int firstTitleId, int secondTitleId,
                         int thirdTitleId) {
        // null row listener: the root gets no click listener, and rowListener is null for the
        // three sub-rows as well.
        super(inflater.inflate(LayoutRes.valueRowGroupLayout, null), null);
        this.headerView = view.findViewById(IdRes.headerId);
        // With header id 0 the layout's own header text is kept.
        if (this.headerView != null && headerTextId != 0) {
            headerView.setText(headerTextId);
        }
        // All three rows share the group's root view and differ only by view ids. They have no
        // subtitle or icon, and the icon flag is false. Their rowListener is null, so none of them
        // puts a click listener on the shared root.
        this.firstRow = new ValueRow(view, rowListener, IdRes.firstRowTitleId, 0, IdRes.firstRowActionId, 0, firstTitleId, 0, false, listener);
        this.secondRow = new ValueRow(view, rowListener, IdRes.secondRowTitleId, 0, IdRes.secondRowActionId, 0, secondTitleId, 0, false, listener);
        this.thirdRow = new ValueRow(view, rowListener, IdRes.thirdRowTitleId, 0, IdRes.thirdRowActionId, 0, thirdTitleId, 0, false, listener);
    }

    /**
     * Return {@link #firstRow}.
     *
     * @return first row
     */
    public final ValueRow getFirstRow() {
        return firstRow;
    }

    /**
     * Return {@link #secondRow}.
     *
     * @return second row
     */
    public final ValueRow getSecondRow() {
        return secondRow;
    }

    /**
     * Return {@link #thirdRow}.
     *
     * @return third row
     */
    public final ValueRow getThirdRow() {
        return thirdRow;
    }
}
