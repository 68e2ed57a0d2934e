/*
 * Holds one new-card round: each player's card, then the pot, the next player and the bet bounds
 * for the betting that follows. playerList holds this package's PlayerList (uid, card,
 * focusCards), not the Tiến lên one.
 */
package vn.pellerio.bomgame.response.xito;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Turn 1104 carrying "33": a new card for each player, then the bets of the round.
 */
public class XitoNewCardResponse {

    /**
     * Starts empty, and the getter returns the live list.
     */
    @SerializedName("33")
    @Expose
    private List<PlayerList> playerList = new ArrayList<PlayerList>();
    @SerializedName("22")
    @Expose
    private long potMoney;
    @SerializedName("12")
    @Expose
    private long nextID;
    @SerializedName("28")
    @Expose
    private long minBet;
    @SerializedName("29")
    @Expose
    private long maxBet;
    /**
     * matchId is the only field here that carries no annotation.
     */
    private long matchId;

    public List<PlayerList> getPlayerList() {
        return playerList;
    }

    public long getPotMoney() {
        return potMoney;
    }

    public long getNextID() {
        return nextID;
    }

    public long getMinBet() {
        return minBet;
    }

    public long getMaxBet() {
        return maxBet;
    }

    public long getMatchId() {
        return matchId;
    }
}
