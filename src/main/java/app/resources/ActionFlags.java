/*
 * Collects the string resource ids that dialogs and the signature cipher read. Several names share
 * one id: ok, OK and positiveText are all R.string.ok.
 */
package app.resources;

import de.zentedor.zvplan.app.R;

/**
 * Default texts of the framework dialogs, and the resources handed to the signature cipher.
 */
public final class ActionFlags {
	public static final int ok = R.string.ok;
	public static final int cancel = R.string.cancel;
	public static final int OK = R.string.ok;
	public static final int CANCEL = R.string.cancel;
	public static final int positiveText = R.string.ok;
	public static final int finishMessage = R.string.cs_finish_message;
	public static final int DEFAULT_TITLE_RES = R.string.cs_permission_title;
	public static final int DEFAULT_RATIONALE_RES = R.string.cs_permission_rationale;
	public static final int DEFAULT_MESSAGE_RES = R.string.cs_permission_denied_message;
	public static final int DEFAULT_BUTTON_RES = R.string.cs_permission_settings;
	public static final int DEFAULT_DIALOG_BUTTON = R.string.weiter;
	/**
	 * signatureKeyId and signatureIvId are string resource ids, not the key or IV. Their text is
	 * read from resources at run time.
	 */
	public static final int signatureKeyId = R.string.cs_signature_key;
	public static final int signatureIvId = R.string.cs_signature_iv;
}
