package app.resources;

/**
 * ids of single resources
 */
public final class SingleIds {
	/**
	 * Compile-time constants are inlined into callers, so callers must be recompiled after a
	 * change.
	 */
	public static final int SINGLE_ID = 2131623973;
}
