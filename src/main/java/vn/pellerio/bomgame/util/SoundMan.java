/*
 * Plays the game's short effects through one SoundPool and its background music through a
 * MusicService, behind a lazily created singleton whose constructor loads every effect. Most state
 * is static and shared: the soundOn and musicOn switches, the pool, the music service and a
 * repeating timer. playSound with a time and a tick replays an effect on a timer until the ticks
 * add up to the total, while stopTimer and stopMusic end the timer and the music.
 */
package vn.pellerio.bomgame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.session.GameConfigSession;
import vn.pellerio.ivip.R;

public class SoundMan {

	
	public static boolean musicOn = true;
	public static boolean soundOn = true;

	/**
	 * Elapsed and total time for the repeating effect, in the same unit as the tick passed to
	 * playSound.
	 */
	static long timePlay = 0;
	static long MAX_TIME = 0;

	/**
	 * Created by the first playMusic call while music is on, and cleared only by stopMusic.
	 */
	private static MusicService mService;
	private Context mContext;
	private static SoundPool soundPool;
	public static boolean setted;
	SharedPreferences mPrefs;
	public static boolean lastSoundState;
	private static SoundMan instance;

	private static Timer repeatTimer = null;
	/**
	 * These hold sample ids returned by SoundPool.load, not resource ids, and they are only valid
	 * for the pool created in initSoundRes.
	 */
	public static int SOUND_TURN_CARD, SOUND_READY, SOUND_JOIN,
			SOUND_MY_TURN, SOUND_END_MATCH, SOUND_WIN, SOUND_LOST,
			SOUND_ALLIN, SOUND_CALL, SOUND_CHECK, SOUND_FOLD, SOUND_PASSCARD,
			SOUND_START, SOUND_TIENLEN_BOQUA, SOUND_TIENLEN_CHAT;
	public static int SOUND_TIENLEN_CHATDE, SOUND_TIENLEN_CHAT_2,
			SOUND_TIENLEN_CHAT_2DO, SOUND_TIENLEN_CHAT_3DOITHONG,
			SOUND_TIENLEN_CHAT_TUQUY;
	public static int SOUND_COTUONG_XANH_DI, SOUND_COTUONG_DO_DI,
			SOUND_COTUONG_AN, SOUND_COTUONG_CHIEU_TUONG;
	public static int SOUND_COTUONG_HET_GIO, SOUND_COTUONG_XIN_HOA,
			SOUND_XITO_LAT, SOUND_XOC_DIA, SOUND_TICK;
	public static int NEM_TIEN;
	/**
	 * Unlike the effect ids, the music fields hold raw resource ids meant for playMusic.
	 */
	public static int MUSIC_IN_GAME;
	public static int MUSIC_LOBBY;

	public SoundMan() {
		mContext = GameApplication.getAppContext();
		initSoundRes(this.mContext);
	}

	/**
	 * Creating the instance builds the pool, so the static playSound(sound, loop) needs
	 * getInstance to have run first.
	 */
	public static synchronized SoundMan getInstance() {
		if (instance == null) {
			instance = new SoundMan();
		}
		return instance;
	}

	private void initSoundRes(Context context) {
		// With a single stream, starting an effect while another is playing stops one of them.
		// Loading is asynchronous, so playing a sample right after startup can be silent.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	
		SOUND_TURN_CARD = soundPool.load(mContext, R.raw.card, 1);
		SOUND_READY = soundPool.load(mContext, R.raw.ready,  1);
		SOUND_JOIN = soundPool.load(mContext, R.raw.join,  1);
		SOUND_MY_TURN = soundPool.load(mContext, R.raw.myturn,  1);
		SOUND_ALLIN = soundPool.load(mContext, R.raw.onactallin,  1);
		SOUND_CALL = soundPool.load(mContext, R.raw.onactcall,  1);
		SOUND_CHECK = soundPool.load(mContext, R.raw.onactcheck,  1);
		SOUND_FOLD = soundPool.load(mContext, R.raw.onactfold,  1);
		SOUND_PASSCARD = soundPool.load(mContext, R.raw.passcard,  1);
		SOUND_END_MATCH = soundPool.load(mContext, R.raw.ring,  1);
		SOUND_START = soundPool.load(mContext, R.raw.start,  1);
		SOUND_TICK = soundPool.load(mContext, R.raw.tick,  1);
		
		//game co tuong
		
		SOUND_COTUONG_AN = soundPool.load(mContext, R.raw.cotuong_an,  1);
		SOUND_COTUONG_CHIEU_TUONG = soundPool.load(mContext, R.raw.cotuong_chieu_tuong,  1);
		SOUND_COTUONG_XANH_DI = soundPool.load(mContext, R.raw.cotuong_xanh_di,  1);
		SOUND_COTUONG_DO_DI = soundPool.load(mContext, R.raw.cotuong_do_di,  1);
		SOUND_COTUONG_HET_GIO = soundPool.load(mContext, R.raw.cotuong_sap_het_gio,  1);
		SOUND_COTUONG_XIN_HOA = soundPool.load(mContext, R.raw.cotuong_xinhoa,  1);
		
		//game tien len
		
		SOUND_TIENLEN_BOQUA = soundPool.load(mContext, R.raw.tien_len_bo_qua,  1);
		SOUND_TIENLEN_CHAT = soundPool.load(mContext, R.raw.tienlen_chat,  1);
		SOUND_TIENLEN_CHAT_TUQUY = soundPool.load(mContext, R.raw.tienlen_chat_tuquy,  1);
		SOUND_TIENLEN_CHATDE = soundPool.load(mContext, R.raw.tienlen_chattiep,  1);
		SOUND_TIENLEN_CHAT_2 = soundPool.load(mContext, R.raw.tienlen_hai,  1);
		SOUND_TIENLEN_CHAT_2DO = soundPool.load(mContext, R.raw.tienlen_hai_do,  1);
		SOUND_TIENLEN_CHAT_3DOITHONG = soundPool.load(mContext, R.raw.tienlen_chat_3doithong,  1);
		
		//game chung
		SOUND_WIN = soundPool.load(mContext, R.raw.thang, 1);
		SOUND_LOST = soundPool.load(mContext, R.raw.thua, 1);
		
		//sound xito
		SOUND_XITO_LAT = soundPool.load(mContext, R.raw.xito_latbai, 1);
		SOUND_XOC_DIA = soundPool.load(mContext, R.raw.dice, 1);
		
		NEM_TIEN = soundPool.load(mContext, R.raw.nem_tien,  1);
		
		//music ingame
		
		MUSIC_IN_GAME = R.raw.lobby;
		MUSIC_LOBBY = R.raw.bg;
		
		
	}

	public static void initVolume() {
	}

	/**
	 * Once a service exists, later calls only restart it and ignore musicRaw; switching tracks
	 * needs stopMusic first.
	 */
	public void playMusic(int musicRaw) {
		Log.v("", "call play music: " + musicOn);
		
		if (musicOn) {
			if (mService == null) {
				initBackGroundMusic(musicRaw);
			} else {
				mService.start();
			}
		} else {
			pauseMusic();
		}
	}

	public static void pauseMusic() {
		if (mService != null) {
			mService.pause();
		}
	}

	public static void stopMusic() {
		if (mService != null) {
			mService.stop();
			mService = null;
		}
	}

	public void initBackGroundMusic(int musicRaw) {
		try {
			mService = new MusicService(mContext, musicRaw, true);
			mService.execute("");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Volume is the configured 0 to 100 value scaled to 0 to 1; for example 75 gives 0.75 on both
	 * channels. The sample plays once at normal rate.
	 */
	public void playSound(int sound) {
		try {
			float volume = GameConfigSession.getInstance().getMusicVolume()
					* 1.0f / 100f;
			if (soundOn) {
				soundPool.play(sound, volume, volume, 0, 0, 1f);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plays at full volume; loop is the SoundPool repeat count, 0 to play once and -1 to repeat
	 * endlessly.
	 */
	public static void playSound(int sound, int loop) {
		if (soundOn) {
			soundPool.play(sound, 1, 1, 0, loop, 1f);
		}
	}

	/**
	 * For time 3000 and tick 1000, the first two runs bring timePlay to 1000 and 2000 and play,
	 * and the third reaches 3000 and stops the timer, so the sound plays twice.
	 */
	public void doUpdate(int sound, long tick) {
		timePlay += tick;
		if (timePlay >= MAX_TIME) {

			stopTimer();

		} else {
			Log.v("", "playsound");
			playSound(sound);
		}

	}

	/**
	 * Any earlier repeat is cancelled and the counter is reset before scheduling. The Handler
	 * binds to the calling thread's Looper, so this must be called from a thread that has one.
	 */
	public void playSound(int sound, long time, long tick) {
		MAX_TIME = time;
		final int msound = sound;
		final long mtick = tick;
		timePlay = 0;

		stopTimer();

		if (repeatTimer == null) {
			repeatTimer = new Timer();
			
			final Runnable mRunnable = new Runnable() {
				@Override
				public void run() {
					doUpdate(msound, mtick);
				}
			};
			final Handler mHandler = new Handler();
			// repeat the sound on the caller's thread every tick until MAX_TIME is reached
			repeatTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.post(mRunnable);
				}
			}, 0, tick);
		}
	}

	/**
	 * Works when no timer is running; the field is nulled so that the next scheduling creates a
	 * new Timer.
	 */
	public static void stopTimer() {		
		if (repeatTimer != null) {
			repeatTimer.cancel();
		}
		repeatTimer = null;
	}

	/**
	 * The bet label must match one of the texts exactly; an unknown label plays nothing, and a
	 * null label throws.
	 */
	public void playSoundPoker(String betDes) {
		if(SoundMan.soundOn) {
			Log.v("", "turn : " + betDes);
			if (betDes.equals("Bỏ qua")) {
				SoundMan.getInstance().playSound(SoundMan.SOUND_CHECK);
			} else if (betDes.equals("Theo") || betDes.equals("Thêm")) {
				SoundMan.getInstance().playSound(SoundMan.SOUND_CALL);
			} else if (betDes.equals("Tố hết")) {
				SoundMan.getInstance().playSound(SoundMan.SOUND_ALLIN);
			} else if (betDes.equals("Úp bỏ")) {
				SoundMan.getInstance().playSound(SoundMan.SOUND_FOLD);
			}
		}
	}

}
