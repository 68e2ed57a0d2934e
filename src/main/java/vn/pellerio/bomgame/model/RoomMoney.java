package vn.pellerio.bomgame.model;

/**
 * The bet money of each room type, index by index, from the login's "room_money_list".
 */
public class RoomMoney {
	/**
	 * money[i] belongs to roomType[i], so keep both arrays the same length.
	 */
	public long[] money;
	public int[] roomType;
}
