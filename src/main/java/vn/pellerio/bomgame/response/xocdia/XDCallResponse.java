/*
 * Gson model of one bet message. Gson fills the four long fields from the numeric keys "2", "3",
 * "4" and "7", and the getters return them unchanged. A key the message lacks leaves its field at
 * 0.
 */
package vn.pellerio.bomgame.response.xocdia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Turn 1104 with "1" < 3: player "3" bet chip "4" on frame "7" and holds "2".
 */
public class XDCallResponse {

    @SerializedName("2")
    @Expose
    private long _2;
    @SerializedName("3")
    @Expose
    private long _3;
    @SerializedName("4")
    @Expose
    private long _4;
    @SerializedName("7")
    @Expose
    private long _7;

    public long get2() {
        return _2;
    }

    public long get3() {
        return _3;
    }

    public long get4() {
        return _4;
    }

    public long get7() {
        return _7;
    }
}
