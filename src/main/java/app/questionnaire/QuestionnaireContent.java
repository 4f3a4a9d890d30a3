package app.questionnaire;

/** The stages (subpages) of the heating check. */
public enum QuestionnaireContent {
	stQuestionnaire,
	stPage,
	stProjectOv,
	stSignature
}
