/*
 * Names the string ids of the heating check dialogs and lists, each field set from the R.string
 * entry it points at, mostly one whose name starts with hc_.
 */
package res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppStrings {
	/**
	 * The private constructor keeps the class from being created; only the static fields are read.
	 */
	private AppStrings() {
	}

	/**
	 * cancel and ok, like signerName at the end, point at strings without the hc_ prefix; the
	 * others use hc_ entries.
	 */
	public static final int cancel = R.string.cancel;
	public static final int ok = R.string.ok;
	public static final int close = R.string.hc_close;
	public static final int infoTitle = R.string.hc_info_title;
	public static final int project = R.string.hc_project;
	public static final int projects = R.string.hc_projects;
	public static final int create = R.string.hc_create;
	public static final int newProjectTitle = R.string.hc_new_project_title;
	public static final int newProjectMessage = R.string.hc_new_project_message;
	public static final int sortTitle = R.string.hc_sort_title;
	/**
	 * Texts of the sync account choice, its two options and its outcome.
	 */
	public static final int syncAccount = R.string.hc_sync_account;
	public static final int syncOptionAll = R.string.hc_sync_option_all;
	public static final int syncOptionUpload = R.string.hc_sync_option_upload;
	public static final int syncError = R.string.hc_sync_error;
	public static final int syncSuccess = R.string.hc_sync_success;
	/**
	 * Texts for deleting and renaming a project, with its confirm text and name label.
	 */
	public static final int delete = R.string.hc_delete;
	public static final int delete_project = R.string.hc_delete_project;
	public static final int delete_project_confirm = R.string.hc_delete_project_confirm;
	public static final int project_name = R.string.hc_project_name;
	public static final int rename = R.string.hc_rename;
	public static final int rename_project = R.string.hc_rename_project;
	/**
	 * select, upload and score come last before the signer name.
	 */
	public static final int select = R.string.hc_select;
	public static final int upload = R.string.hc_upload;
	public static final int score = R.string.hc_score;
	public static final int signerName = R.string.signer_name;
}
