package app.resources;

/**
 * ids of resource pairs
 */
public final class PairIds {
	/**
	 * Compile-time constants are inlined into callers, so callers must be recompiled after a
	 * change.
	 */
	public static final int FIRST_ID = 2131755278;
	public static final int SECOND_ID = 2131755281;
}
