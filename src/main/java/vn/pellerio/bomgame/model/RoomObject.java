/*
 * Carries one listed table's id, name, seat counts, playing flag and money through plain getters
 * and setters. Nothing is validated or derived: each setter stores its argument as given, so a
 * listing with numPlayer above maxPlayer or a null roomName is kept like any other.
 */
package vn.pellerio.bomgame.model;

/**
 * One table of the room list.
 */
public class RoomObject {

	private long roomId;
	private int maxPlayer;
	private int numPlayer;
	private boolean playing;
	private long money;
	private String roomName;

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public int getMaxPlayer() {
		return maxPlayer;
	}

	public void setMaxPlayer(int maxPlayer) {
		this.maxPlayer = maxPlayer;
	}

	public int getNumPlayer() {
		return numPlayer;
	}

	public void setNumPlayer(int numPlayer) {
		this.numPlayer = numPlayer;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
