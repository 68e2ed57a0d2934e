/*
 * Gson fills the list of per-frame pots from key "10", and the Parcelable methods let the object
 * travel between Android components. writeToParcel writes that single list, and CREATOR rebuilds a
 * new object by reading the list back in the same order.
 */
package vn.pellerio.bomgame.response.xocdia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Xóc đĩa join message that carries "10", the pot of each frame; kept in MatchInfo.
 */
public class XDJoinedResponse implements Parcelable {

    @SerializedName("10")
    @Expose
    private List<_10> _10 = new ArrayList<_10>();

    public List<_10> get10() {
        return _10;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(_10);
    }

    public static final Creator<XDJoinedResponse> CREATOR = new Creator<XDJoinedResponse>() {
        @Override
        public XDJoinedResponse createFromParcel(Parcel in) {
            XDJoinedResponse response = new XDJoinedResponse();
            // readList appends to the empty list the new object already holds. _10's class loader
            // is the one used to resolve the serialized items, which is possible because _10 is
            // Serializable.
            in.readList(response._10, _10.class.getClassLoader());
            return response;
        }

        @Override
        public XDJoinedResponse[] newArray(int size) {
            return new XDJoinedResponse[size];
        }
    };
}
