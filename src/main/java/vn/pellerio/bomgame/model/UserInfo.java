/*
 * Holds the account's id, name, pass, cash, level, avatar, avatarPath and session, and can pass
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must list
 * the fields in the same order and with the same types, because a Parcel carries no keys.
 * avatarPath and session have setters but no getter here reads them back.
 */
package vn.pellerio.bomgame.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in account, filled from the login reply and kept in app settings (as JSON) by
 * GameSession.
 */
public class UserInfo implements Parcelable {

	private long id;
	private String name;
	private String pass;
	private long cash;
	private int level;
	private String avatar;
	private String avatarPath;
	private String session;

	/**
	 * Leaves the numbers at 0 and the strings at null for the setters to fill.
	 */
	public UserInfo() {
	}

	/**
	 * Must mirror writeToParcel step for step; one field out of order shifts every read after it.
	 */
	protected UserInfo(Parcel in) {
		id = in.readLong();
		name = in.readString();
		pass = in.readString();
		cash = in.readLong();
		level = in.readInt();
		avatar = in.readString();
		avatarPath = in.readString();
		session = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(pass);
		dest.writeLong(cash);
		dest.writeInt(level);
		dest.writeString(avatar);
		dest.writeString(avatarPath);
		dest.writeString(session);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	/**
	 * Parcelable requires this public static CREATOR field; it rebuilds each object through the
	 * Parcel constructor.
	 */
	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public long getCash() {
		return cash;
	}

	public void setCash(long cash) {
		this.cash = cash;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public void setSession(String session) {
		this.session = session;
	}
}
