/*
 * A concrete ResultFragmentBase for a thread that is also its own result: the same type serves as
 * thread and as result. getHolder returns the fragment itself, so listeners receive this fragment.
 */
package app.task2;

import app.common.ListenerRegistry;
import app.common.MessageProvider;
import app.common.Supplier;
import app.prefs.ItemSink;
import app.task2.ResultFragment.ResultFragmentBase;
import app.util.Cancellable;

/**
 * Result fragment whose thread is also its result.
 *
 * @param <ThreadType>
 * @param <Data>
 */
public final class SimpleResultFragment<ThreadType extends Cancellable & ListenerRegistry<ItemSink<? super ThreadType>> & Supplier<? extends Data> & MessageProvider, Data>
		extends ResultFragmentBase<ThreadType, ThreadType, Data, SimpleResultFragment<ThreadType, Data>> {

	/**
	 * Creates a fragment holding the given thread.
	 */
	public static final
	<ThreadType extends Cancellable & ListenerRegistry<ItemSink<? super ThreadType>> & Supplier<? extends Data> & MessageProvider, Data>
	SimpleResultFragment<ThreadType, Data> create(Class<Data> c, ThreadType t) {
		// attachThreadAndGet returns getHolder(), which is this new fragment; the thread is
		// attached in tsInitialised state but is not started until start2 runs while the fragment
		// is added.
		return new SimpleResultFragment<ThreadType, Data>().attachThreadAndGet(t);
	}

	@Override
	protected final SimpleResultFragment<ThreadType, Data> getHolder() {
		return this;
	}
}
