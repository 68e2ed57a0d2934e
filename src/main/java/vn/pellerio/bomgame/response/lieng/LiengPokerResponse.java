package vn.pellerio.bomgame.response.lieng;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Liêng deal 1112, with the keys LiengService.parserPoker reads.
 */
public class LiengPokerResponse {

    @SerializedName("number_card")
    @Expose
    private int numberCard;
    @SerializedName("11")
    @Expose
    private String cards;
    private int matchNum;
    @SerializedName("22")
    @Expose
    private long potMoney;
    @SerializedName("begin_uid")
    @Expose
    private long beginUid;
    @SerializedName("28")
    @Expose
    private long minBet;
    @SerializedName("29")
    @Expose
    private long maxBet;

    public int getNumberCard() {
        return numberCard;
    }

    public String getCards() {
        return cards;
    }

    public int getMatchNum() {
        return matchNum;
    }

    public long getPotMoney() {
        return potMoney;
    }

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
