/*
 * Runs tasks on one shared fixed pool of three threads; further tasks wait in its queue.
 */
package com.briralix.op.hiker.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
	
	public final static void execute(Runnable runnable) {
		mExecutorService.execute(runnable);
	}
	
}
