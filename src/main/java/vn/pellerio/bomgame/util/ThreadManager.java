package vn.pellerio.bomgame.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs app jobs in the background, one after another. IVipService's socket job blocks for as long
 * as its connection lives; a new one offered for a reconnect runs once the old one is released.
 */
public class ThreadManager {

	/**
	 * There is one thread, so jobs run strictly in turn and a job that blocks holds up every job
	 * offered after it.
	 */
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	public static void offer(Runnable job) {
		sExecutor.execute(job);
	}
}
