/*
 * Immutable pair of two final public values with content equality via Objects.equals, null fields
 * included.
 */
package app.util2;

import java.util.Objects;

public final class Pair2<F, S> {
	
	public final F first;
	public final S second;
	
	public Pair2(final F first, final S second) {
		this.first = first;
		this.second = second;
	}
	
	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof Pair2<?, ?>)) return false;
		Pair2<?, ?> that = (Pair2<?, ?>) other;
		return Objects.equals(that.first, this.first)
			&& Objects.equals(that.second, this.second);
	}
	
	/**
	 * Objects.hashCode maps null to zero, so a pair of two nulls hashes to 0 XOR 0 = 0.
	 */
	@Override
	public final int hashCode() {
		return Objects.hashCode(first) ^ Objects.hashCode(second);
	}
	
	@Override
	public final String toString() {
		return ContextUtils.describe(this) + "{" + first + " " + second + "}";
	}
}
