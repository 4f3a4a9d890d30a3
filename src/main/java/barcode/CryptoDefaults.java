package barcode;

import de.zentedor.zvplan.app.R;

/**
 * Button texts of the dialog that confirms deleting a history entry.
 */
public final class CryptoDefaults {
  public static final int confirmText = R.string.qr_history_delete;
  public static final int confirmAction = R.string.cancel;
}
