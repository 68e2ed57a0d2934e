/*
 * A read-only mail entry that can pass between Android components as a Parcelable; with no
 * setters, its fields are filled outside the parcel path only reflectively.
 */
package vn.pellerio.bomgame.response.historymsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One mail: who sent it and the text, as the chat message 1300 carries them.
 */
public class HistoryMsg implements Parcelable {

    private String sender;
    private String msg;

    public String getSender() {
        return sender;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sender goes first and msg second; createFromParcel reads them back in that order.
        dest.writeString(sender);
        dest.writeString(msg);
    }

    public static final Creator<HistoryMsg> CREATOR = new Creator<HistoryMsg>() {
        @Override
        public HistoryMsg createFromParcel(Parcel in) {
            // The nested CREATOR can assign the private fields directly, so no Parcel constructor
            // is needed; null strings survive the round trip.
            HistoryMsg historyMsg = new HistoryMsg();
            historyMsg.sender = in.readString();
            historyMsg.msg = in.readString();
            return historyMsg;
        }

        @Override
        public HistoryMsg[] newArray(int size) {
            return new HistoryMsg[size];
        }
    };
}
