/*
 * Pairs each questionnaire with a title string resource and a raw questionnaire resource.
 */
package types;

import de.zentedor.zvplan.app.R;

/** The two questionnaires of the heating check; the code is the ordinal passed as intent extra. */
public enum HeatingCheckType {
	/**
	 * Codes come from declaration order, so reordering or inserting constants changes which
	 * questionnaire a code means.
	 */
	qtHeizungscheck(R.string.heizungscheck, R.raw.hc_questionnaire),
	qtGebaeudeerfassung(R.string.gebaeudeerfassung, R.raw.hc_gebaeudeerfassung);

	private final int titleResId;
	private final int questionnaireResId;

	HeatingCheckType(int titleResId, int questionnaireResId) {
		this.titleResId = titleResId;
		this.questionnaireResId = questionnaireResId;
	}

	public int getCode() {
		return ordinal();
	}

	/**
	 * An unknown code, such as 2 or -1, yields qtHeizungscheck rather than an exception.
	 */
	public static HeatingCheckType fromCode(int code) {
		for (HeatingCheckType type : values()) {
			if (type.getCode() == code) {
				return type;
			}
		}
		return qtHeizungscheck;
	}

	public int getTitleResId() {
		return titleResId;
	}

	public int getQuestionnaireResId() {
		return questionnaireResId;
	}
}
