package vn.pellerio.bomgame.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

/**
 * Plays one raw music resource in the background: execute prepares and starts the player off the
 * main thread; start, pause and stop control it afterwards. A pause or stop that comes before the
 * player is ready is kept and applied when it is.
 */
public class MusicService extends AsyncTask<String, Void, Void> {

	private final Context mContext;

	private final int mRawId;

	private final boolean mLoop;

	private MediaPlayer mPlayer;

	private boolean mPaused;

	private boolean mStopped;

	public MusicService(Context context, int rawId, boolean loop) {
		// This is the application context, so a task that outlives the screen does not hold the
		// activity.
		mContext = context.getApplicationContext();
		mRawId = rawId;
		mLoop = loop;
	}

	@Override
	protected Void doInBackground(String... params) {
		// MediaPlayer.create prepares synchronously, which is why it runs off the main thread. A
		// null result means nothing plays.
		MediaPlayer player = MediaPlayer.create(mContext, mRawId);
		if (player == null) {
			return null;
		}
		player.setLooping(mLoop);
		// This uses the same lock as start, pause and stop. A stop that came while preparing
		// releases the new player here, and a pause keeps it from starting.
		synchronized (this) {
			if (mStopped) {
				player.release();
				return null;
			}
			mPlayer = player;
			if (!mPaused) {
				mPlayer.start();
			}
		}
		return null;
	}

	public synchronized void start() {
		mPaused = false;
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	public synchronized void pause() {
		mPaused = true;
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public synchronized void stop() {
		mStopped = true;
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			// After stop the player is gone for good, and a later start or pause finds null and
			// does nothing.
			mPlayer = null;
		}
	}
}
