package app.resources;

/**
 * resource ids
 */
public final class AttrIds {
	/**
	 * Compile-time constants are inlined into callers, so callers must be recompiled after a
	 * change.
	 */
	public static final int FIRST_ID = 2130903374;
	public static final int SECOND_ID = 2130903393;
	public static final int THIRD_ID = 2130904103;

}
