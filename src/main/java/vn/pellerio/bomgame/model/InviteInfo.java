package vn.pellerio.bomgame.model;

/**
 * An invitation to a table, as the invite message carries it.
 */
public class InviteInfo {
	/**
	 * All fields are public and unset ones keep Java defaults: 0 for numbers, null for names.
	 */
	public int level;
	public String sourceName;
	public long minBet;
	public String roomName;
	public long roomId;
	public int zone;
	public long sourceId;
}
