/*
 * Builds a row on an existing view with a title, an action list filled with the given titles, and
 * an info icon. The package-private constructor supplies the default title and action list ids.
 * Calling setInfoResources shows the icon and makes this row its click listener. onClick then
 * opens an info dialog only when both resource ids are nonzero; otherwise it logs and does
 * nothing. onClick overrides BaseRow's version without calling it, so clicks on the row root never
 * reach onRowClick.
 */
package app.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.tools.ui.CsActionList;
import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;
import res.IdRes;
import res.ResIds;
import app.util2.Logger;

/**
 * Row with a title, an action list and an optional info icon.
 */
@SuppressWarnings("unused")
public class InfoRow extends BaseRow {

    private final TextView titleView;
    private final CsActionList actionList;
    private final ImageView imageView;
    /**
     * Both stay 0 until setInfoResources sets them, and 0 means no dialog can be shown.
     */
    private int contentRes = 0;
    private int titleRes = 0;

    private InfoRow(View view, RowListener rowListener, int idTitleId, int titleTextId, int idActionListId, CsActionList.ActionListener listener, final String... titles) {
        super(view, rowListener);
        // An id of 0 leaves the title null, and setTextOrEmpty below then skips it.
        titleView = idTitleId != 0 ? view.findViewById(idTitleId) : null;
        actionList = idActionListId != 0 ? (CsActionList) view.findViewById(idActionListId) : null;
        imageView = view.findViewById(IdRes.infoIconId);
        if (actionList != null) {
            actionList.setActionListener(listener);
            actionList.setChilds(titles);
        }
        setTextOrEmpty(titleView, titleTextId);
    }

    InfoRow(View view, RowListener rowListener, int titleTextId, CsActionList.ActionListener listener, final String... titles) {
        this(view, rowListener, IdRes.titleId, titleTextId, IdRes.actionListId, listener, titles);
    }

    // Shows the info icon; clicking it opens a dialog with the given title and content resources (both are needed)
    void setInfoResources(int title, int content) {
        ViewUtils.setVisibleOrGone(imageView, true);
        ViewUtils.setClickListener(this, imageView);
        titleRes = title;
        contentRes = content;
    }

    public CsActionList getActionList() {
        return actionList;
    }

    public void setSelectedItem(int position) {
        if (actionList != null) {
            actionList.setSelected(position);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == imageView) {
            if (titleRes != 0 && contentRes != 0) {
                ItemDialog itemDialog = new ItemDialog();
                itemDialog.withTitle(titleRes).setMessageRes(contentRes).withNeutralButton(ResIds.infoDialogButton);
                itemDialog.showTransparent(this.getView().getContext());
            } else {
                Logger.d(this, "Not enough Data to show Infodialog. Title + Content are needed");
            }
        }
    }
}
