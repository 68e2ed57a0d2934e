package vn.pellerio.bomgame.response.lieng;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.pellerio.bomgame.response.xito.XitoPokerResponse;

/**
 * Liêng deal 1112: the Xì tố deal's keys, with the first player and the bet bounds.
 */
public class LiengPokerResponse extends XitoPokerResponse {

    @SerializedName("begin_uid")
    @Expose
    private long beginUid;
    /**
     * Keys "28" and "29" hold the bet bounds, the same keys as in XitoCallResponse and
     * XitoNewCardResponse.
     */
    @SerializedName("28")
    @Expose
    private long minBet;
    @SerializedName("29")
    @Expose
    private long maxBet;

    public long getBeginUid() {
        return beginUid;
    }

    public long getMinBet() {
        return minBet;
    }

    public long getMaxBet() {
        return maxBet;
    }
}
