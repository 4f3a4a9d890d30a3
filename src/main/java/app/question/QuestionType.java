package app.question;

/** The kind of a questionnaire question, set by each field when it parses its "q" element. */
public enum QuestionType {
	qtUndefined,
	qtInt,
	qtDouble,
	qtBool,
	qtRadio,
	qtCombo,
	qtString,
	qtLongString,
	qtDate,
	qtAddress,
	qtStringSelect
}
