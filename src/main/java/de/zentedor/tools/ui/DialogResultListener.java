package de.zentedor.tools.ui;

/**
 * Interface to notify about result of a dialog
 * 
 */
public interface DialogResultListener {

	/**
	 * Signals, that the given result is pending from dialog within the dialog-callback.
	 * The dialog can be used as last operation 
	 * (e.g. showing a child-dialog is allowed but dismissing the "dialog" itself would be wrong here).
	 * @param dialog
	 * @param result
	 */
	public void onResult(DialogBase<?> dialog, DialogResult result);
	
}
