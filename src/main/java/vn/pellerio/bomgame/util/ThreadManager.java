package vn.pellerio.bomgame.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs app jobs in the background. A job may block for as long as a connection lives, so each job
 * gets a thread of its own (idle threads are reused).
 */
public class ThreadManager {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	public static void offer(Runnable job) {
		sExecutor.execute(job);
	}
}
