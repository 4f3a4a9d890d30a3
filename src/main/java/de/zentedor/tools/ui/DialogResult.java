package de.zentedor.tools.ui;

import java.util.EnumSet;

import app.util.EnumHelper;

/**
 * DialogResult as used for all Dialogs
 * 
 */
public enum DialogResult {

	/**
	 * OK / Positive
	 */
	drPositive(-1),
	/**
	 * Negative
	 */
	drNegative(1),
	/**
	 * Neutral
	 */
	drNeutral(2),
	/**
	 * Cancel / Canceled dialog
	 */
	drCancel(0);
	
	
	private final int code;

	/**
	 * Enum constants are initialised before these static fields, so values() already holds all
	 * four results here.
	 */
	public static final EnumSet<DialogResult> ALL = EnumHelper.enumSetFromArray(DialogResult.class, values());
	public static final EnumSet<DialogResult> NONE = EnumHelper.createEmptyEnumSet(DialogResult.class);
	
	/**
	 * Internal Constructor
	 * @param intValue
	 */
	private DialogResult(int intValue) {
		this.code = intValue;
	}
	
	/**
	 * The code of this result
	 * @return
	 */
	public final int getCode() {
		return this.code;
	}
	
}
