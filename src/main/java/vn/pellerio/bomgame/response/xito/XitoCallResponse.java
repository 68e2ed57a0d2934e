/*
 * Maps one betting turn's numeric keys onto named fields: who acted, their bet and the cash they
 * hold, the next player, the bet bounds and the pot. Every value is a long and reads 0 if it is
 * never filled.
 */
package vn.pellerio.bomgame.response.xito;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Any other 1104 turn: player "3" bet "8" and holds "30"; "12" acts next.
 */
public class XitoCallResponse {

    @SerializedName("12")
    @Expose
    private long nextID;
    @SerializedName("28")
    @Expose
    private long minBet;
    @SerializedName("29")
    @Expose
    private long maxBet;
    @SerializedName("22")
    @Expose
    private long potMoney;
    @SerializedName("3")
    @Expose
    private long currID;
    @SerializedName("8")
    @Expose
    private long currBet;
    @SerializedName("30")
    @Expose
    private long currCash;
    private long betType;

    public long getNextID() {
        return nextID;
    }

    public long getMinBet() {
        return minBet;
    }

    public long getMaxBet() {
        return maxBet;
    }

    public long getPotMoney() {
        return potMoney;
    }

    public long getCurrID() {
        return currID;
    }

    public long getCurrBet() {
        return currBet;
    }

    public long getCurrCash() {
        return currCash;
    }

    public long getBetType() {
        return betType;
    }
}
