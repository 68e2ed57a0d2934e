package vn.pellerio.bomgame.response.xocdia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One frame of the join message's "10": frame "7", the table's total "6" and the user's own stake "5".
 * Serializable so that XDJoinedResponse can write its list into a Parcel.
 */
public class _10 implements Serializable {

    /**
     * Any field added here must itself be Serializable, or writing XDJoinedResponse into a Parcel
     * fails.
     */
    @SerializedName("5")
    @Expose
    private long _5;
    @SerializedName("6")
    @Expose
    private long _6;
    @SerializedName("7")
    @Expose
    private long _7;

    public long get5() {
        return _5;
    }

    public long get6() {
        return _6;
    }

    public long get7() {
        return _7;
    }
}
