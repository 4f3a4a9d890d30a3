package app.dialog;

import app.table.BaseTable;
import app.util2.AppContextHolder;

/**
 * Renders the active project of a project manager as the heating-check report.
 */
final class ProjectRenderer {
	private final ProjectManager manager;

	ProjectRenderer(ProjectManager manager) {
		this.manager = manager;
	}

	final Project getProject() {
		return manager.getActiveProject();
	}

	final ScoreCalculator getScoreCalculator() {
		return manager.getQuestionnaire();
	}

	final void render(AppContextHolder holder, BaseTable table) {
		new ReportPage(this).buildPage(holder, table);
	}
}
