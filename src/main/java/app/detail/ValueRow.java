package app.detail;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.zentedor.tools.ui.ItemDialog;
import de.zentedor.tools.ui.ViewUtils;
import res.IdRes;
import res.LayoutRes;
import res.ResIds;
import app.util.StringUtils;
import app.util2.Logger;

/**
 * Row with title, subtitle, a value button, an icon and an optional info icon.
 */
@SuppressWarnings("unused")
public class ValueRow extends BaseRow {

    private final ValueRowListener listener;
    private final Button actionButton;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView iconView;
    private final ImageView infoIconView;
    private int contentRes = 0;
    private int titleRes = 0;

    /**
     * Construct value row.
     *
     * @param inflater inflater to get layout
     * @param titleTextId id of title text
     * @param hasDownArrow whether the icon is shown
     * @param listener listener to respond to button click
     */
    @SuppressLint("InflateParams")
    public ValueRow(LayoutInflater inflater, RowListener rowListener, int titleTextId, int subtitleTextId, boolean hasDownArrow, ValueRowListener listener) {
        this(inflater.inflate(LayoutRes.valueRowLayout, null), rowListener, titleTextId, subtitleTextId, hasDownArrow, listener);
    }

    private ValueRow(View rowView, RowListener rowListener, int titleTextId, int subtitleTextId, boolean hasDownArrow, ValueRowListener listener) {
        this(rowView, rowListener, IdRes.titleId, IdRes.subtitleId, IdRes.actionButtonId, IdRes.iconId, titleTextId, subtitleTextId, hasDownArrow, listener);
    }

    /**
     * Any id of 0 leaves that view null, and every later setter skips null views. The root view
     * gets a click listener only when rowListener is non-null (see BaseRow).
     */
    ValueRow(View rowView, RowListener rowListener, int idTitle, int idSubtitle, int idActionButton, int idIcon, int titleTextId, int subtitleTextId,
             final boolean down, ValueRowListener listener) {
        super(rowView, rowListener);
        this.listener = listener;
        titleView = idTitle != 0 ? rowView.findViewById(idTitle) : null;
        subtitleView = idSubtitle != 0 ? rowView.findViewById(idSubtitle) : null;
        actionButton = idActionButton != 0 ? rowView.findViewById(idActionButton) : null;
        iconView = idIcon != 0 ? rowView.findViewById(idIcon) : null;
        infoIconView = rowView.findViewById(IdRes.infoIconId);
        if (actionButton != null) {
            actionButton.setOnClickListener(this);
        }
        setTextOrEmpty(titleView, titleTextId);
        setTextOrEmpty(subtitleView, subtitleTextId);
        // The icon is shown only when down is true.
        ViewUtils.setVisibilityOrInvisible(iconView, down);
    }

    /**
     * Both resources must be non-zero for the dialog to appear on an info icon click; otherwise
     * the click is only logged.
     */
    public void setInfoResources(int title, int content) {
        ViewUtils.setVisibleOrGone(infoIconView, true);
        ViewUtils.setClickListener(this, infoIconView);
        titleRes = title;
        contentRes = content;
    }

    /**
     * Send arguments to {@link #setValueText(String)}.
     */
    public final void setValue(double arg, int digits) {
        // Checked before formatting so rows without a value button do no string work.
        if (actionButton != null) {
            setValueText(StringUtils.formatDouble(arg, digits));
        }
    }

    /**
     * Send arguments to {@link #setValueText(String)} (int version).
     */
    @SuppressLint("SetTextI18n")
    public final void setValueInt(int v) {
        if (actionButton != null) {
            setValueText("" + v);
        }
    }

    /**
     * Set button's content to given String.
     *
     * @param valueText to set as button's text
     */
    public final void setValueText(String valueText) {
        if (actionButton != null) {
            actionButton.setText(valueText);
        }
    }

    /**
     * The value button goes to the ValueRowListener when there is one. Every other click,
     * including one on the info icon, goes to BaseRow.onClick and so to the row listener. The info
     * dialog check below runs after that.
     */
    @Override
    public void onClick(View v) {
        if (listener != null && v == actionButton) {
            listener.onSelected(this);
        } else {
            super.onClick(v);
        }
        if (v == infoIconView) {
            if (titleRes != 0 && contentRes != 0) {
                // Make and show ItemDialog
                ItemDialog itemDialog = new ItemDialog();
                itemDialog.withTitle(titleRes).setMessageRes(contentRes).withNeutralButton(ResIds.infoDialogButton);
                itemDialog.showTransparent(this.getView().getContext());
            } else {
                Logger.d(this, "Not enough Data to show Infodialog. Title + Content are needed");
            }
        }
    }

    /**
     * Receives the row as BaseRow; callers compare it against their row instances to tell them
     * apart.
     */
    public interface ValueRowListener {
        /**
         * Called when the value button of a {@link ValueRow} is clicked.
         *
         * @param row value row that was selected
         */
        void onSelected(BaseRow row);
    }
}
