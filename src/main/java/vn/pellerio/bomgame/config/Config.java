/*
 * Process-wide settings held in static fields. They cover the server host and port, list page
 * sizes, the coin label appended to prices, and per-game countdown times. They also hold avatar
 * URL pieces, preference keys and a few flags. The non-final fields can be reassigned at runtime
 * by any code.
 */
package vn.pellerio.bomgame.config;

public class Config {
	public static String host = "203.0.113.10";
	public static int port = 6668;
	public static int moreArticle = 15;
	public static int moreAvata = 20;
	public static String coinText = "Xu";
	public static String partnerCode = "0";

	/**
	 * All time values here are in milliseconds, e.g. 90000 is 90 seconds and 120000 is two
	 * minutes.
	 */
	public static final long reqTime = 1000;
	public static final long timeProgressTienLen = 20000;
	public static final long timeProgressBaiSam = 20000;
	public static final long timeProgressPoker = 20000;
	public static final long timeProgressbacay = 20000;
	public static final long timeProgressMauBinh = 90000;
	public static final long timeProgressCotuong = 120000;
	public static final long timeProgressPhom = 40000;
	public static final long timebaucua = 20000;
	public static final long timebaoSam = 10000;

	public static final String AVATAR_BASE_URL = "http://avatars.example/media/newAvatars/f/avatar_";
	public static final String avatarExt = ".png";
	public static final String androidType = "1";
	public static final String ACCESS_KEY = "123456789999";
	public static final int ANIMATION_DELAY = 60;

	private static final String ENABLE_MUSIC_PREF_KEY = "enableMusicPref";
	private static final String ENABLE_SOUND_PREF_KEY = "enableSoundPref";
	public static final int CALL_1 = 1;
	public static final int CALL_2 = 3;
	public static final int CALL_3 = 10;
	public static final int CALL_4 = 30;
	public static final boolean isCompress = false;
	public static final boolean freeMem = true;
	public static final int maxContentChat = 20;
	
	public static final int pageSizePersonList = 15;
	public static final int pageSizeClanList = 15;
}
