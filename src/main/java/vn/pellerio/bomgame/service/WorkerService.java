package vn.pellerio.bomgame.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

/**
 * A started service that hands each start intent to onWorkerRequest on its own worker thread, one
 * intent after another, and keeps running until it is stopped.
 */
public abstract class WorkerService extends Service {

	private HandlerThread mWorkerThread;

	private Handler mWorkerHandler;

	public abstract String getWorkerTag();

	public abstract void onWorkerRequest(Intent intent, int startId);

	@Override
	public void onCreate() {
		super.onCreate();
		// The thread is named by getWorkerTag, so the subclass must be able to answer it from
		// onCreate on.
		mWorkerThread = new HandlerThread(getWorkerTag());
		mWorkerThread.start();
		mWorkerHandler = new Handler(mWorkerThread.getLooper());
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// A sticky restart delivers a null intent, which carries no request.
		if (intent != null) {
			// Requests run one at a time, in arrival order, on the worker thread and never on the
			// main thread.
			mWorkerHandler.post(new Runnable() {

				@Override
				public void run() {
					onWorkerRequest(intent, startId);
				}
			});
		}
		// After the process is killed the system recreates the service and calls this again with a
		// null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// quit() drops requests still queued; a request already running still finishes on the
		// worker thread.
		mWorkerThread.quit();
		super.onDestroy();
	}
}
