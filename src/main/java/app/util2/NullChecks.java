/*
 * Static predicates that fold null tests over two to four arguments into one boolean, each
 * evaluating left to right with short-circuiting.
 */
package app.util2;

/**
 * Hilfsmethoden, um verschiedene Checks auf null-Werte zu vereinfachen.
 */
public final class NullChecks {
	
	public static final boolean anyNull(Object a, Object b, Object c) {
		return (a == null) || (b == null) || (c == null); }
	
	public static final boolean allNotNull(Object a, Object b, Object c) {
		return (a != null) && (b != null) && (c != null); }
	
	public static final boolean isNull(Object a) { return (a == null); }
	
	public static final boolean isNotNull(Object a) { return ! isNull(a); }
	
	public static final boolean anyNotNull(Object a, Object b) {
		return isNotNull(a) || isNotNull(b); }
	
	/**
	 * Builds on the two-argument overload, and the four-argument one builds on this, so
	 * anyNotNull(null, null, "x") reaches the third test and returns true.
	 */
	public static final boolean anyNotNull(Object a, Object b, Object c) {
		return anyNotNull(a, b) || isNotNull(c); }
	
	public static final boolean anyNotNull(Object a, Object b, Object c, Object d) {
		return anyNotNull(a, b, c) || isNotNull(d); }
}
