/*
 * A bound service whose binder methods all share one MediaPlayer field. Every binder call and
 * onDestroy lock on the service instance, so a reload, a state check, and a start or pause from
 * different binder threads never interleave. At most one player exists at a time, because loading
 * a new resource first releases the old one.
 */
package vn.pellerio.bomgame.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import vn.pellerio.ivip.IMediaPlaybackService;

/**
 * Plays the background music: openFile loads a raw resource to loop, play and pause control it.
 */
public class MediaPlaybackService extends Service {

	private MediaPlayer mPlayer;

	/**
	 * Created once per service and returned by onBind to every client, so all bound screens drive
	 * the same player.
	 */
	private final IMediaPlaybackService.Stub mBinder = new IMediaPlaybackService.Stub() {

		@Override
		public void openFile(int rawResId) {
			synchronized (MediaPlaybackService.this) {
				// Frees the previous native player before replacing the reference; without it each
				// reload would leave the old player unreleased.
				release();
				// MediaPlayer.create returns null when the resource cannot be prepared; mPlayer
				// then stays null, play and pause do nothing and isPlaying reports false.
				mPlayer = MediaPlayer.create(MediaPlaybackService.this, rawResId);
				if (mPlayer != null) {
					mPlayer.setLooping(true);
				}
			}
		}

		@Override
		public boolean isPlaying() {
			synchronized (MediaPlaybackService.this) {
				return mPlayer != null && mPlayer.isPlaying();
			}
		}

		@Override
		public void play() {
			synchronized (MediaPlaybackService.this) {
				if (mPlayer != null && !mPlayer.isPlaying()) {
					mPlayer.start();
				}
			}
		}

		@Override
		public void pause() {
			synchronized (MediaPlaybackService.this) {
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
			release();
		}
		super.onDestroy();
	}

	/**
	 * Callers must hold the service lock; both callers do.
	 */
	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
