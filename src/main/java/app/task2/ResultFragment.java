package app.task2;

import android.app.Activity;
import android.widget.Toast;

import app.common.ListenerRegistry;
import app.common.MessageProvider;
import app.common.Supplier;
import app.model.text.CompositeText;
import app.prefs.ItemSink;
import app.util.Cancellable;

import de.zentedor.tools.ui.ViewUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment holding a thread which delivers a result; the data of the result is kept and the
 * listeners are passed the holder.
 *
 * @param <ThreadType>    - Cancellable thread delivering the result
 * @param <ResultType>    - result supplying the Data
 * @param <Data>
 * @param <ThreadHolder>  - container of Data, holding Reference to itself
 */
public abstract class ResultFragment<ThreadType extends Cancellable & ListenerRegistry<ItemSink<? super ResultType>>,
		ResultType extends Supplier<? extends Data>,
		Data, ThreadHolder extends ResultFragment<ThreadType, ResultType, Data, ThreadHolder>>
		extends DataFragment<ThreadType, ItemSink<? super ThreadHolder>, Data>
		implements ItemSink<ResultType> {

	@Override
	protected Runnable createRunnable(final ItemSink<? super ThreadHolder> listener) {
		return new Runnable() {
			@Override
			public void run() {
				listener.accept(getHolder());
			}
		};
	}

	@Override
	protected void onThreadAttached(ThreadType t) {
		t.addListener(this);
	}

	@Override
	protected void onUnregisterThread(ThreadType t) {
		// Null goes to the thread's registry in place of this fragment.
		t.addListener(null);
		super.onUnregisterThread(t);
	}

	protected abstract ThreadHolder getHolder();

	public final ThreadHolder attachThreadAndGet(ThreadType thread) {
		super.attachThread(thread);
		return getHolder();
	}

	/**
	 * Data is stored and the listener list read under one lock; listeners are then called outside
	 * it, on the delivering thread.
	 */
	public void onResult(ResultType result) {
		final CopyOnWriteArrayList<ItemSink<? super ThreadHolder>> listeners;
		synchronized (this) {
			setData(result.get());
			listeners = getListeners();
		}
		if (listeners != null) {
			for (ItemSink<? super ThreadHolder> l : listeners) {
				l.accept(getHolder());
			}
		}
	}

	/**
	 * Also keeps the message of the result, which is shown as toast when no data is available.
	 *
	 * @param <ThreadType>
	 * @param <ResultType>
	 * @param <Data>
	 * @param <ThreadHolder>
	 */
	public abstract static class ResultFragmentBase<ThreadType extends Cancellable & ListenerRegistry<ItemSink<? super ResultType>>,
			ResultType extends
					Cancellable & Supplier<? extends Data> & MessageProvider, Data, ThreadHolder extends ResultFragmentBase<ThreadType, ResultType, Data, ThreadHolder>>
			extends ResultFragment<ThreadType, ResultType, Data, ThreadHolder>
			implements MessageProvider {
		private CompositeText info = null;

		/**
		 * Returns the data; if there is none, the message is shown as long toast.
		 *
		 * @return data or null
		 */
		public final Data fetchData(Activity activity) {
			return getOrLoad(activity, Toast.LENGTH_LONG);
		}

		/**
		 * Like fetchData with custom toast duration.
		 */
		public final Data getOrLoad(Activity activity, int toastDurationSeconds) {
			Data data = get();
			if (data == null) {
				showDialog(activity, toastDurationSeconds);
			}
			return data;
		}

		@Override
		public void accept(ResultType source) {
			synchronized (this) {
				// Stored before onResult so listeners notified there already see the message.
				this.info = source.getMessageBuilder();
			}
			super.onResult(source);

		}

		/**
		 * Shows the message, if any, as toast.
		 */
		public final void showDialog(Activity activity, int duration) {
			CompositeText mb = getMessageBuilder();
			if (mb != null) {
				ViewUtils.showToastText(activity, mb.resolveText(activity), duration);
			}
		}

		@Override
		public final synchronized CompositeText getMessageBuilder() {
			return info;
		}

		@Override
		protected synchronized void clearData() {
			super.clearData();
			info = null;
		}
	}
}
