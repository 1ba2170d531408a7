/*
 * Runs the socket threads' run methods on a shared cached pool instead of starting the threads
 * themselves.
 */
package com.cyratia.stock.master.message.connection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor {
	static ExecutorService executor = Executors.newCachedThreadPool();
	
	public static void execute(Thread t) {
		executor.execute(t);
	}
	
}
