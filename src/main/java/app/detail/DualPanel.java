/*
 * Wraps a two-row input layout in which both rows are TextInputRows found in the same inflated
 * view. Clicks on the panel reach the RowListener through BaseRow, while the inner rows get a null
 * row listener. The public constructor delegates to a private one and then replaces the first
 * row's label with a caller-supplied string.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;

import app.res.Ids;
import app.res.Layouts;

public final class DualPanel extends BaseRow {
    private final TextInputRow firstRow;
    private final TextInputRow secondRow;

    @SuppressLint("InflateParams")
    private DualPanel(Activity activity, LayoutInflater inflater, RowListener rowListener, int firstLabel, int firstIndex, int secondIndex, boolean editable, TextInputRow.TextInputListener textInputListener) {
        super(inflater.inflate(Layouts.layoutDual, null), rowListener);
        // The first row is always created with editable set to false. Only the second row honours
        // the editable argument.
        this.firstRow = new TextInputRow(activity, this.view, null, Ids.idLabel4, Ids.idValue4, Ids.idNote1, 0, 0, firstLabel, firstIndex, false, textInputListener);
        this.secondRow = new TextInputRow(activity, this.view,  null, 0, Ids.idValue5, Ids.idNote2, Ids.idNote3,0, 0, secondIndex, editable, textInputListener);
    }

    public DualPanel(Activity activity, LayoutInflater inflater, RowListener rowListener, String rowTitle, int secondIndex, int thirdIndex, boolean editable, TextInputRow.TextInputListener textInputListener) {
       // The label resource is passed as 0, and the row's label is set from rowTitle on the next
       // line. Note that secondIndex and thirdIndex here become firstIndex and secondIndex in the
       // private constructor.
       this(activity, inflater, rowListener, 0, secondIndex, thirdIndex, editable, textInputListener);
        this.firstRow.setLabel(rowTitle);
    }

    public final TextInputRow getFirstRow() {
        return this.firstRow;
    }

    public final TextInputRow getSecondRow() {
        return this.secondRow;
    }
}
