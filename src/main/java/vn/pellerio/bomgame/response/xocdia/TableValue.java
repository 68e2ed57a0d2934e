package vn.pellerio.bomgame.response.xocdia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A player's cash, keyed as in the join message's table_values.
 */
public class TableValue {

    @SerializedName("id")
    @Expose
    private long uid;
    /**
     * Key "8" is cash here, but it is the bet in XitoCallResponse and the money in XitoEndPlayer.
     */
    @SerializedName("8")
    @Expose
    private long cash;

    public long getUid() {
        return uid;
    }

    public long getCash() {
        return cash;
    }
}
