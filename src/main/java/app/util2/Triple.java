/*
 * Immutable holder for three values of independent types, equal to another triple when all three
 * fields match under Objects.equals.
 */
package app.util2;

import java.util.Objects;

public final class Triple<F, S, T> {
	
	public final F first;
	public final S second;
	public final T third;
	
	public Triple(F first, S second, T third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof Triple<?, ?, ?>)) return false;
		Triple<?, ?, ?> that = (Triple<?, ?, ?>) other;
		return Objects.equals(that.first, this.first)
			&& Objects.equals(that.second, this.second)
			&& Objects.equals(that.third, this.third);
	}
	
	@Override
	public final int hashCode() {
		// XOR of the three field hashes with null as zero, so a triple of nulls hashes to 0.
		return Objects.hashCode(first) ^ Objects.hashCode(second) ^ Objects.hashCode(third);
	}
	
	@Override
	public final String toString() {
		return ContextUtils.describe(this) + "{" + first + " " + second + " " + third + "}";
	}
}
