package de.zentedor.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;

import androidx.annotation.CallSuper;

import app.util2.BundleWrapper;
import cursor.CursorItem;
import app.format.StringArrayFormatter;
import app.picker.PickerColumn;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for all AlertDialogs that use the ButtonListener
 * 
 */
public abstract class ButtonDialog extends AlertDialogBase<ButtonDialog> {

	/**
	 * Holds the options and the cached list adapter; it is written to and read from the Parcel
	 * together with the base state.
	 */
	private final DialogState state2 = new DialogState();
	
	/**
	 * Created on the first build and then reused. reset() clears it, so the next build creates a
	 * new one.
	 */
	private ButtonClickListener clickListener = null; 
	
	private void selectButton(int index) {
		state2.selectIndex(index);
	}
	
	/**
	 * Sets the Current-Options in the DialogState for the Spinner-Control to be displayed.
	 * DO NOT USE IF YOU SET A LIST-ADAPTER IN THE DERIVED CLASS-BUILDER!
	 * @param options
	 * @return
	 */
	@CallSuper
	public final ButtonDialog setOptions(PickerColumn options) {
		state2.setOptionsState(options);
		return this;
	}

	public final ButtonDialog setItems(String... values) {
		final PickerColumn options = new PickerColumn();
		// The new column starts at the index taken from the current options. With no options set,
		// this is -1.
		options.addEntry(StringArrayFormatter.create(values)).setStart(this.state2.getCheckedIndex());
		return setOptions(options);
	}
	

	@Override
	protected final void setHiddenState(boolean value) {
		state2.setCheckEnabled(value);
	}
	
	@Override
	protected void reset() {
		// The state is cleared before the listener and before super.reset(), so the base reset
		// runs on an already empty dialog state.
		this.state2.clearState();
		this.clickListener = null;
		super.reset();
	}

	@Override
	protected final void restoreFragment(BundleWrapper bundle, String prefix) {
		// NOP
	}

	@Override
	protected final void onResult(DialogResult dr) {
		// NOP / do nothing here. reset() resets the DialogState. As this also cleans the listener we don't need to reset it here.
	}

	@Override
	protected final void saveFragment(BundleWrapper bundle,	String prefix) {
		// NOP 
	}

	@CallSuper
	@Override
	protected void readState(Parcel in, boolean forPersist) {
		// The Parcel is read in order: the base state first, then the options. This must match the
		// order in writeState.
		super.readState(in, forPersist);
		this.state2.readState(in);
	}

	@Override
	protected final void onShowChanged(boolean shown) {
		// NOP
	}

	@CallSuper
	@Override
	protected void writeState(Parcel out, boolean forPersist) {
		// Same order as readState: the base state first, then the options. Changing one without
		// the other shifts every later read.
		super.writeState(out, forPersist);
		this.state2.writeState(out);
	}
	
	@Override
	protected final AlertDialog configureBuilder(final Context context, final AlertDialog.Builder builder, final AtomicBoolean modifiedOut) {
		// the click-listener is created once and reused for every built dialog
		if (this.clickListener == null) {
			this.clickListener = new ButtonClickListener(this);
		}
		// buildDialog is called before the || so it always runs. A true already in modifiedOut is
		// never cleared back to false.
		modifiedOut.set(this.buildDialog(context, builder, this.clickListener, this.state2) || modifiedOut.get());
		final AlertDialog ad = builder.create();
		// Runs after create() and before showDialog(), so subclasses can adjust the dialog before
		// it is shown.
		this.onDialogCreated(ad);
		return ad;
	}
	
	@Override
	protected final Activity getActivity(AlertDialog builderOrDialog) {
		// This is null unless an owner activity was set on the dialog.
		return builderOrDialog.getOwnerActivity();
	}

	/**
	 * Returns the index of the currently selected entry.
	 * @return -1 if no options are set
	 */
	public final int getSelectedIndex() {
		return state2.getCheckedIndex();
	}

	protected void onDialogCreated(AlertDialog dialog) {
		// NOP		
	}
	
	/**
	 * Implement to create your buttonDialog.
	 * You can use the given options (a PickerColumn) for your spinner.
	 * Set the "modified"-flag if you modified the state that needs to be persisted.
	 * @param context Activity to use as builder-context
	 * @param builder Builder to be filled
	 * @param clickListener Listener for clicks
	 * @param state Current Dialog-State
	 * @return <code>true</code> if the current state has been modified. Else <code>false</code> and we do not overwrite the current argument-set!
	 */
	protected abstract boolean buildDialog(final Context context, final AlertDialog.Builder builder, DialogInterface.OnClickListener clickListener, DialogState state);
	
	@Override
	protected final void showDialog(Context context, AlertDialog dialog) {
		dialog.show();
	}

	protected static final class DialogState {
		
		private PickerColumn options = null;
		private CursorItem listAdapter = null;
		
		final void setOptionsState(PickerColumn options) {
			this.options = options;
		}

		/**
		 * The index that has been checked. Uses the current length --> <code>-1</code> means "unchecked".
		 * @return
		 */
		final int getCheckedIndex() {
			// Without options, the result is -1.
			return this.options == null ? -1 : this.options.getLength();
		}
		
		final CursorItem getListAdapter(final Context context) {
			// Built once from the options present at the first call. Later option changes do not
			// rebuild it until clearState().
			if (this.listAdapter == null) {
				this.listAdapter = new CursorItem(context, this.options);
			}
			return this.listAdapter;
		}

		final void setCheckEnabled(boolean checkOriginal) {
			if (this.options != null) {
				// Has no effect while no options are set.
				PickerColumn.applyParcelMode(this.options, checkOriginal == false);
			}
		}
		
		final void clearState() {
			this.listAdapter = null;
			if (this.options != null) {
				this.options.clearCallback();
			}
		}
		
		public final void readState(Parcel in) {
			this.options = PickerColumn.fromParcel(in);
		}
		
		public final void writeState(Parcel out) {
			PickerColumn.writeInstance(out, this.options); // can handle null
		}

		/**
		 * selectIndex without any test. If none can be selected, simply nothing happens
		 * @param index
		 */
		final void selectIndex(int index) {
			// An index given before any options are set is dropped.
			if (this.options != null) {				
				this.options.setStart(index);
			}
		}
	}
	
	private static final class ButtonClickListener implements DialogInterface.OnClickListener {
		
		private final ButtonDialog dialog;
		
		ButtonClickListener(final ButtonDialog dialog) {
			super();
			this.dialog = dialog;
		}

		/**
		 * Dismisses the dialog, stores the clicked button and finishes the dialog with a result.
		 */
		@Override
		public final void onClick(final DialogInterface di, final int which) {
			this.dialog.onDialogShown();
			// The dialog is dismissed first. The pressed button is stored before the result is
			// delivered, so result listeners see the selection.
			di.dismiss();
			this.dialog.selectButton(which);
			this.dialog.finishWithResult(which == DialogInterface.BUTTON_POSITIVE ? DialogResult.drCancel : DialogResult.drPositive);
		}
	
	}

}
