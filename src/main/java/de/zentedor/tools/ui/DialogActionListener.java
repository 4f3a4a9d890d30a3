package de.zentedor.tools.ui;

/**
 * Interface to notify about an action of a dialog
 * 
 */
public interface DialogActionListener {

	/**
	 * Signals, that the given result is pending from dialog within the dialog-callback.
	 * The dialog can be used as last operation 
	 * (e.g. showing a child-dialog is allowed but dismissing the "dialog" itself would be wrong here).
	 * @param modalContext The selecting modal Context or <code>null</code> if not called from a context.
	 * @param dialog
	 * @param action
	 */
	public void onAction(BaseActivity modalContext, DialogBase<?> dialog, DialogResult action);
	
}
