/*
 * Carries a sender name and text through a Parcel. writeToParcel writes the name, then the text,
 * and the Parcel constructor reads them in the same order; the two must stay matched if fields are
 * added.
 */
package vn.pellerio.bomgame.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat line: who wrote it and the text.
 */
public class ChatItem implements Parcelable {

	private String userName;
	private String data;

	public ChatItem(String userName, String data) {
		this.userName = userName;
		this.data = data;
	}

	protected ChatItem(Parcel in) {
		userName = in.readString();
		data = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null and readString returns it as null, so either field may
		// be null after a round trip.
		dest.writeString(userName);
		dest.writeString(data);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ChatItem> CREATOR = new Creator<ChatItem>() {
		@Override
		public ChatItem createFromParcel(Parcel in) {
			return new ChatItem(in);
		}

		@Override
		public ChatItem[] newArray(int size) {
			return new ChatItem[size];
		}
	};

	public String getUserName() {
		return userName;
	}

	public String getData() {
		return data;
	}
}
