/*
 * Wraps a three-row input layout whose rows are TextInputRows bound to fixed label and value ids
 * in the same inflated view. Each row gets its own index argument. The panel's RowListener goes
 * only to BaseRow, and the rows get a null row listener.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;

import app.res.Ids;
import app.res.Layouts;

public final class TriplePanel extends BaseRow {
    private final TextInputRow firstRow;
    private final TextInputRow secondRow;
    private final TextInputRow thirdRow;

    @SuppressLint("InflateParams")
    public TriplePanel(
            Activity activity,
            LayoutInflater inflater,
            RowListener rowListener,
            int firstIndex,
            int secondIndex,
            int thirdIndex,
            boolean editable,
            TextInputRow.TextInputListener textInputListener) {
        super(inflater.inflate(Layouts.layoutTriple, null), rowListener);
        // The first two rows are fixed as not editable. Only the third row also binds Ids.idNote
        // and takes the caller's editable flag.
        this.firstRow = new TextInputRow(activity, this.view, null, Ids.idLabel1, Ids.idValue1, 0,0, 0, firstIndex, 0, false, textInputListener);
        this.secondRow = new TextInputRow(activity, this.view, null, Ids.idLabel2, Ids.idValue2, 0,0, 0, secondIndex, 0,false, textInputListener);
        this.thirdRow = new TextInputRow(activity, this.view, null, Ids.idLabel3, Ids.idValue3, 0,Ids.idNote, 0, thirdIndex,0, editable, textInputListener);
    }

    public final TextInputRow getFirstRow() {
        return this.firstRow;
    }

    public final TextInputRow getSecondRow() {
        return this.secondRow;
    }

    public final TextInputRow getThirdRow() {
        return this.thirdRow;
    }
}
