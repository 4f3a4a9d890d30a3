/*
 * Gives the view ids of the heating check screens named static fields, each set from the R.id
 * entry of the same name, so code finds its views through this class and gets the same ids as
 * through R directly.
 */
package res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppIds {
	/**
	 * The private constructor keeps the class from being created; only its static fields are meant
	 * to be read.
	 */
	private AppIds() {
	}

	public static final int toolBar = R.id.toolBar;
	/**
	 * The ids from signatureView to imgSignature belong to the signature part: drawing view,
	 * signer name field, its buttons and the image.
	 */
	public static final int signatureView = R.id.signatureView;
	public static final int txtSignerName = R.id.txtSignerName;
	public static final int btnName = R.id.btnName;
	public static final int btnBack = R.id.btnBack;
	public static final int btnClear = R.id.btnClear;
	public static final int btnOk = R.id.btnOk;
	public static final int imgSignature = R.id.imgSignature;
	/**
	 * List and loading ids of the questionnaire and project overview.
	 */
	public static final int lstQuestions = R.id.lstQuestions;
	public static final int lstProjects = R.id.lstProjects;
	public static final int prgLoading = R.id.prgLoading;
	/**
	 * Button and check box ids of the tool bar and the customer and craftsman signer choice.
	 */
	public static final int btnInfo = R.id.btnInfo;
	public static final int btnSync = R.id.btnSync;
	public static final int btnCustomer = R.id.btnCustomer;
	public static final int btnCraftsman = R.id.btnCraftsman;
	public static final int chkCustomer = R.id.chkCustomer;
	public static final int chkCraftsman = R.id.chkCraftsman;
	/**
	 * Footer ids: the left, middle and right text and the malus field.
	 */
	public static final int footer_left = R.id.footer_left;
	public static final int footer_middle = R.id.footer_middle;
	public static final int footer_right = R.id.footer_right;
	public static final int footer_malus = R.id.footer_malus;
	/**
	 * Ids inside a project row and its info row.
	 */
	public static final int project_info_text = R.id.project_info_text;
	public static final int project_info_icon = R.id.project_info_icon;
	public static final int project_container = R.id.project_container;
	public static final int project_name = R.id.project_name;
	public static final int project_date = R.id.project_date;
	public static final int project_sync = R.id.project_sync;
	public static final int project_menu = R.id.project_menu;
	/**
	 * Ids inside one questionnaire page row.
	 */
	public static final int page_info_text = R.id.page_info_text;
	public static final int page_info_layout = R.id.page_info_layout;
	public static final int page_title = R.id.page_title;
	public static final int page_malus_points = R.id.page_malus_points;
	public static final int page_checked = R.id.page_checked;
	public static final int page_color_icon = R.id.page_color_icon;
	public static final int page_placeholder = R.id.page_placeholder;
	/**
	 * Title, unit and value fields of an input row.
	 */
	public static final int txtTitle = R.id.txtTitle;
	public static final int txtUnit = R.id.txtUnit;
	public static final int edtValue = R.id.edtValue;
}
