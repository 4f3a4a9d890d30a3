/*
 * Extends TaskFragment with one synchronized data slot, which subclasses fill with setData and
 * clearData empties. get returns the same value as getData, so the fragment can serve as a
 * Supplier.
 */
package app.task2;

import app.common.Supplier;
import app.util.Cancellable;

/**
 * TaskFragment which keeps the data delivered by its thread.
 */
public abstract class DataFragment<ThreadType extends Cancellable, UiListener, Data>
		extends TaskFragment<ThreadType, UiListener>
		implements Supplier<Data> {
	private Data data = null;

	@Override
	public final Data get() {
		return getData();
	}

	@Override
	protected synchronized void clearData() {
		data = null;
	}

	public final synchronized Data getData() {
		return data;
	}

	protected final synchronized void setData(Data data) {
		this.data = data;
	}
}
