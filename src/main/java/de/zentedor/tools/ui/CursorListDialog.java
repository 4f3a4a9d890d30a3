package de.zentedor.tools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ListView;

import app.common.ParcelReadable;
import app.util2.ParcelUtils;
import cursor.CursorItem;

/**
 * A list dialog that displays a list of items, the elements are loaded from a cursor. The position of the cursor is
 * remembered when the dialog is built and used when the list is shown.
 */
public final class CursorListDialog extends ButtonDialog
{
  /**
   * Creator-Object that reads/produces a {@link CursorListDialog} object from/to a parcel.
   */
  public static final Parcelable.Creator<CursorListDialog> CREATOR = new ParcelReadable.ParcelCreatorBase<CursorListDialog>()
  {
    @Override
    protected CursorListDialog create()
    {
      return new CursorListDialog();
    }

    @Override
    public final CursorListDialog[] newArray(int size)
    {
      return new CursorListDialog[size];
    }
  };

  private boolean showDivider = false;
  /**
   * -1 means no position is waiting to be applied to the list.
   */
  private int checkedPosition = -1;

  @Override
  protected final boolean buildDialog(Context context, AlertDialog.Builder builder,
      DialogInterface.OnClickListener listener, ButtonDialog.DialogState state)
  {
    final CursorItem adapter = state.getListAdapter(context);
    // Remembers the cursor position at build time, for onDialogCreated.
    this.checkedPosition = adapter.getPosition();
    builder.setCursor(adapter, listener, adapter.getLabelColumn());

    return true;
  }

  /**
   * Return this instance for chaining
   * 
   * @return Same CursorListDialog for chaining
   */
  public final CursorListDialog withDivider()
  {
    this.showDivider = true;
    return this;
  }

  /**
   * Reset the dialog, clearing the field checkedPosition.
   */
  @Override
  protected final void reset()
  {
    // Drops a pending position before the base class releases the dialog.
    this.checkedPosition = -1;
    super.reset();
  }

  @Override
  protected final void readState(Parcel in, boolean writeState)
  {
    super.readState(in, writeState);

    // Only showDivider is parceled; checkedPosition never survives a parcel.
    if (writeState)
      this.showDivider = ParcelUtils.readBoolean(in);
  }

  @Override
  protected final void writeState(Parcel out, boolean writeState)
  {
    super.writeState(out, writeState);
    if (writeState)
      ParcelUtils.writeBoolean(out, this.showDivider);
  }

  @Override
  protected final void onDialogCreated(AlertDialog createdDialog)
  {
    super.onDialogCreated(createdDialog);

    if (this.checkedPosition >= 0)
    {
      final ListView view = createdDialog.getListView();
      if (view != null)
      {
        final int position = view.getSelectedItemPosition();
        // scroll only if the selection differs from the checked position and is not the first item
        if ((this.checkedPosition != position) && (this.checkedPosition != 0))
          view.smoothScrollToPosition(this.checkedPosition);
      }

      // Cleared so only the first creation after a build touches the scroll position.
      this.checkedPosition = -1;
    }

    if (this.showDivider)
    {
      final ListView view = createdDialog.getListView();
      if (view != null)
      {
        view.setDivider(new ColorDrawable(Color.GRAY));
        // Height is in pixels, so the divider is one pixel high.
        view.setDividerHeight(1);
      }
    }
  }
}
