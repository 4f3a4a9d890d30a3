/*
 * Names the layout ids of the heating check, each field set from the R.layout entry it points at.
 */
package res;

import de.zentedor.zvplan.app.R;

/** Resource ids used by the heating check under their code names. */
public final class AppLayouts {
	private AppLayouts() {
	}

	/**
	 * elemString and the part, header and footer names drop the hc_ prefix of their layouts, while
	 * the three fields below keep it in their names.
	 */
	public static final int elemString = R.layout.hc_elem_string;
	public static final int hc_elem_page = R.layout.hc_elem_page;
	public static final int hc_elem_project = R.layout.hc_elem_project;
	public static final int hc_elem_project_info = R.layout.hc_elem_project_info;
	public static final int hc_elem_toolbar = R.layout.hc_elem_toolbar;
	public static final int partQuestionnaire = R.layout.hc_part_questionnaire;
	public static final int partProjectsOverview = R.layout.hc_part_projects_overview;
	public static final int projectsHeader = R.layout.hc_projects_header;
	public static final int questionnaireFooter = R.layout.hc_questionnaire_footer;
	public static final int partSignature = R.layout.hc_part_signature;
}
