package app.fragments;

/**
 * a generic fragment to transfer one value.
 *
 * @param <ComplexData> the type of the value
 */
public final class DataFragment<ComplexData> extends RetainedFragment {

	/**
	 * create a {@link DataFragment} from a given value
	 *
	 * @param value the main content
	 * @return the {@link DataFragment}
	 * @param <ComplexData> the type of the value
	 */
	public static final <ComplexData> DataFragment<ComplexData> of(final ComplexData value) {
		return new DataFragment<ComplexData>().setValue(value);
	}

	private ComplexData value = null;

	@Override
	protected final void onFinish() {
		// Drops the value so the retained fragment no longer holds it once finished.
		setValue(null);
	}

	/**
	 * Getter for value
	 *
	 * @return the value
	 */
	public final synchronized ComplexData getValue() {
		return value;
	}

	/**
	 * Chaining setter for value
	 *
	 * @param value the value
	 * @return this
	 */
	public final DataFragment<ComplexData> setValue(final ComplexData value) {
		// Locks on this, like the synchronized getter, so a value set on one thread is seen by
		// readers on another.
		synchronized (this) {
			this.value = value;
		}
		return this;
	}
}
