package app.util2;

/**
 * Bit mask tests.
 */
public final class BitUtils {

	private BitUtils() {
	}

	/** True when every bit of mask is set in flags. */
	public static final boolean hasFlag(int flags, int mask) {
		return (flags & mask) == mask;
	}

	/** True when any bit of mask is set in flags. */
	public static final boolean isBitSet(int flags, int mask) {
		return (flags & mask) != 0;
	}
}
