/*
 * Groups the numeric zone ids that tell game types apart, the player limit for each game, the
 * player-count choices offered as strings, and the chat type codes.
 */
package vn.pellerio.bomgame.model;

public class GameId {

	/**
	 * Each choice list runs from 2 up to the matching max constant, for example 2 to 8 for BA_CAY
	 * against BA_CAY_MAX_PLAY of 8.
	 */
	public static final String TIEN_LEN_NUM_PLAY[] = { "2", "3", "4" };
	public static final String BAI_SAM_NUM_PLAY[] = { "2", "3", "4" };
	public static final String BA_CAY_NUM_PLAY[] = { "2", "3", "4", "5", "6", "7", "8"};
	public static final String PHOM_NUM_PLAY[] = { "2", "3", "4" };

	public static final int TIEN_LEN_MAX_PLAY = 4;
	public static final int TIEN_LEN_DEM_LA_MAX_PLAY = 4;
	public static final int TIEN_LEN_MIEN_BAC_MAX_PLAY = 4;
	public static final int BAUCUA_MAX_PLAY = 6;
	public static final int PHOM_MAX_PLAY = 4;
	public static final int POKER_MAX_PLAY = 6;
	public static final int MAU_BINH_MAX_PLAY = 4;
	public static final int LIENG_MAX_PLAY = 6;
	public static final int XITO_MAX_PLAY = 5;
	public static final int COTUONG_MAX_PLAY = 2;
	public static final int BAI_SAM_MAX_PLAY = 4;
	public static final int BA_CAY_MAX_PLAY = 8;

	public static final int ID_ZONE_BACAY = 1;
	public static final int ID_ZONE_CARO = -1;
	public static final int ID_ZONE_XITO = 2;
	public static final int ID_ZONE_GLOBAL = 0;

	public static final int ID_ZONE_POKER = 3;
	public static final int ID_ZONE_PHOM = 4;
	public static final int ID_ZONE_TIENLEN = 5;
	public static final int ID_ZONE_TIENLEN_MIENNAM = 8;
	public static final int ID_ZONE_COTUONG = 6;
	/**
	 * Shares the value 7 with ID_ZONE_OTT, so a comparison against both cannot tell them apart,
	 * and they cannot both be cases in one switch.
	 */
	public static final int ID_ZONE_TIENLEN_DEM_LA = 7;
	public static final int ID_ZONE_TIENLEN_MIEN_BAC = 100;
	public static final int ID_ZONE_OTT = 7;
	public static final int ID_ZONE_BAUCUA = 10;
	public static final int ID_ZONE_BAISAM = 12;
	public static final int ID_ZONE_LIENG = 13;
	public static final int ID_ZONE_MAUBINH = 14;
	public static final int ID_ZONE_XOCDIA = 17;
	
	public static final int CHAT_TYPE_ROOM = 0;
	public static final int CHAT_TYPE_PRIVATE = 2;
	
	/**
	 * Same value, 100, as ID_ZONE_TIENLEN_MIEN_BAC, so the two match in any equality check.
	 */
	public static final int ID_ZONE_PRIVATE_CHAT = 100;

	
}
