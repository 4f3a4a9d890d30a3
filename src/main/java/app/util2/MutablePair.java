/*
 * Holds two public, reassignable values and compares them by content: two pairs are equal when
 * both fields match under Objects.equals, null included.
 */
package app.util2;

import java.util.Objects;

public final class MutablePair<F, S> {
	
	public F first;
	public S second;
	
	public MutablePair(final F first, final S second) {
		this.first = first;
		this.second = second;
	}
	
	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof MutablePair<?, ?>)) return false;
		MutablePair<?, ?> that = (MutablePair<?, ?>) other;
		return Objects.equals(that.first, this.first)
			&& Objects.equals(that.second, this.second);
	}
	
	/**
	 * XOR of the field hashes with null as zero; reassigning a field of a pair kept in a hash set
	 * or map changes its hash.
	 */
	@Override
	public final int hashCode() {
		return ((first == null) ? 0 : first.hashCode()) ^ ((second == null) ? 0 : second.hashCode());
	}
	
	@Override
	public final String toString() {
		return ContextUtils.describe(this) + "{" + first + " " + second + "}";
	}
}
