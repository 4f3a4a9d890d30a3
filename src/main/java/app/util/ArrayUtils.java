/*
 * Every method reads an array's size through length, so every helper shares its null handling.
 * Lookups outside the range give a default, -1 or false, and never throw. The two converters build
 * a new array of the same length, filled element by element.
 */
package app.util;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Array helpers that treat a null array as empty instead of throwing.
 */
public final class ArrayUtils {

	public static final int length(Object[] array) {
		return array != null ? array.length : 0;
	}

	public static final int length(float[] array) {
		return array != null ? array.length : 0;
	}

	public static final int length(int[] array) {
		return array != null ? array.length : 0;
	}

	public static final boolean isEmpty(Object[] array) {
		return length(array) == 0;
	}

	public static final boolean isEmpty(int[] array) {
		return length(array) == 0;
	}

	public static final boolean isValidIndex(Object[] array, int index) {
		// The valid range is 0 to length-1, so index 3 of a 3-element array fails, and a null
		// array (length 0) fails for every index.
		return (index >= 0) && (index < length(array));
	}

	public static final <T> T getOrNull(T[] array, int index) {
		return getOrDefault(array, index, null);
	}

	public static final <T> T getOrDefault(T[] array, int index, T defaultValue) {
		return isValidIndex(array, index) ? array[index] : defaultValue;
	}

	/**
	 * Repeats the range test inline because isValidIndex takes only object arrays.
	 */
	public static final int getOrDefault(int[] array, int index, int defaultValue) {
		return (index >= 0) && (index < length(array)) ? array[index] : defaultValue;
	}

	/**
	 * Elements are compared with equals; -1 when absent or the array is null.
	 */
	public static final <T> int indexOf(T[] array, T item) {
		for (int i = 0, n = length(array); i < n; i++) {
			if (Objects.equals(array[i], item)) {
				return i;
			}
		}
		return -1;
	}

	public static final int indexOf(int[] array, int item) {
		for (int i = 0, n = length(array); i < n; i++) {
			if (array[i] == item) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The item comes first here, the reverse of the argument order of indexOf.
	 */
	public static final <T> boolean contains(T item, T[] array) {
		return indexOf(array, item) >= 0;
	}

	public static final boolean contains(int item, int[] array) {
		return indexOf(array, item) >= 0;
	}

	/**
	 * A fixed-size list backed by the array; null stays null.
	 */
	@SafeVarargs
	public static final <T> List<T> asList(T... items) {
		return items != null ? Arrays.asList(items) : null;
	}

	/**
	 * Text that is no number gives 0.
	 */
	public static final int[] toIntArray(String[] values) {
		// A null input array gives an empty result, not null; each element is parsed on its own,
		// e.g. {"4", "x"} becomes {4, 0}.
		final int[] result = new int[length(values)];
		for (int i = 0; i < result.length; i++) {
			result[i] = StringUtils.parseIntOrZero(values[i]);
		}
		return result;
	}

	public static final String[] toStringArray(CharSequence[] values) {
		// As with toIntArray, a null input array gives an empty array rather than null.
		final String[] result = new String[length(values)];
		for (int i = 0; i < result.length; i++) {
			result[i] = StringUtils.toStringOrNull(values[i]);
		}
		return result;
	}
}
