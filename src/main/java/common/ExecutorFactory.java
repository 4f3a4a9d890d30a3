/*
 * Declares two ways to get an ExecutorService from a ThreadFactory plus a priority value: a
 * fixed-size pool and a single-thread executor.
 */
package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
	
	ExecutorService newThreadPoolExecutor(int poolSize, ThreadFactory threadFactory, int priority);
	
	ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, int priority);
	
}
