/*
 * Defines an interrupt contract and helpers that turn an interrupt into an exception.
 * Checks.throwIfInterrupted throws an InterruptedException without declaring it, by way of
 * sneakyThrow. InterruptibleOutputStream fails writes with InterruptedIOException once its caller
 * reports that it was interrupted.
 */
package app.task2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import app.util2.OutputStreamWrapper;

public interface Interruptible {
	void interrupt();

	boolean isInterrupted();

	public static final class Checks {
		public static final void throwIfInterrupted(Interruptible interruptible) {
			try {
				if (interruptible.isInterrupted()) {
					throw new InterruptedException("Interrupted");
				}
			} catch (Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		}

		// rethrows the checked exception without declaring it
		@SuppressWarnings("unchecked")
		public static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	public static final class InterruptibleOutputStream extends OutputStreamWrapper {
		private Interruptible caller;

		public InterruptibleOutputStream(Interruptible caller, OutputStream out) {
			super(out);
			this.caller = caller;
		}

		/**
		 * Once an interrupt is seen, caller is dropped, so every later write fails even if the
		 * flag is cleared afterwards; a null caller given to the constructor also makes every
		 * write fail.
		 */
		private final void checkNotInterrupted() throws InterruptedIOException {
			if (caller != null && caller.isInterrupted()) {
				caller = null;
			}
			if (caller == null) {
				throw new InterruptedIOException("Caller is interrupted");
			}
		}

		@Override
		public final void close() throws IOException {
			this.caller = null;
			super.close();
		}

		@Override
		public final void flush() throws IOException {
			// The check is skipped when caller is null, so flush after close or after an interrupt
			// still reaches the wrapped stream.
			if (this.caller != null) {
				checkNotInterrupted();
			}
			super.flush();
		}

		@Override
		public final void write(int b) throws IOException {
			checkNotInterrupted();
			super.write(b);
		}

		@Override
		public final void write(byte[] b, int off, int len) throws IOException {
			checkNotInterrupted();
			super.write(b, off, len);
		}
	}
}
