/*
 * Builds fixed-size thread pools whose threads may all time out when idle, and returns them behind
 * an unconfigurable wrapper; the single-thread variant is the same pool with one thread.
 */
package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import de.zentedor.tools.ui.SignatureBaseView;

final class ExecutorFactoryImpl implements ExecutorFactory {

	ExecutorFactoryImpl(SignatureBaseView stub) {
	}
	
	public final ExecutorService newThreadPoolExecutor(int poolSize, ThreadFactory threadFactory, int priority) {
		// Core and maximum size are both poolSize, and the queue is unbounded, so extra tasks wait
		// in the queue rather than creating more than poolSize threads.
		final ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        // Even core threads end after 60 seconds idle, so an unused pool keeps no live threads.
        executor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor setters, so callers can't resize or reconfigure
        // the pool.
        return Executors.unconfigurableExecutorService(executor);
	}
	
	public final ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, int priority) {
		return newThreadPoolExecutor(1, threadFactory, 1);
	}
	
}
