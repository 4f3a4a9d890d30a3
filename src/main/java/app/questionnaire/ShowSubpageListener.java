package app.questionnaire;

/** Asks the host page to open a questionnaire stage, or passes a tag back to it. */
public interface ShowSubpageListener {
	void showSubpage(QuestionnaireContent stage, String tag);
}
