/*
 * Supplies one lazily created, process-wide executor that runs submitted tasks one at a time, in
 * submission order, on a single named worker thread. Double-checked locking over the volatile
 * field makes concurrent first callers share a single pool.
 */
package com.renvozo.core.mbccorelite.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class MbccThreadUtil {
	private static class MbccSingleThreadFactory implements ThreadFactory{

		@Override
		public Thread newThread(Runnable r) {
			Thread mbccThread = new Thread(r, "SceneCamera_FastCapture");
			mbccThread.setPriority(Thread.NORM_PRIORITY);
			return mbccThread;
		}
	}
	private static volatile ThreadPoolExecutor sSingleExecutor;

	public static ThreadPoolExecutor getSingleExecutor(){
		if(sSingleExecutor==null){
			synchronized(MbccThreadUtil.class){
				if(sSingleExecutor==null){
					// With core and maximum size both 1 and an unbounded queue, tasks are never
					// rejected for lack of capacity; they only wait.
					sSingleExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new MbccSingleThreadFactory());
				}
			}
		}
		return sSingleExecutor;
	}
}
