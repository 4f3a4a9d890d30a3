package app.common;

/**
 * Creates a value for a key.
 */
public interface Factory<Out, In> {
	Out create(In key);

	/**
	 * Returns the same value for every key.
	 */
	public static final class ConstantFactory<T> implements Factory<T, Object> {
		private final T value;

		public ConstantFactory(T value) {
			this.value = value;
		}

		@Override
		public final T create(Object key) {
			return value;
		}
	}
}
