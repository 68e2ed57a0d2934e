/*
 * Gson model of the end-of-match message: the coin string comes from "11" and one
 * XocDiaEndPlayerList per player from "33", and every field is read only through its getter.
 */
package vn.pellerio.bomgame.response.xocdia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Match end 1114: the coin faces ("1#0#1#1") and each player's result.
 */
public class XocDiaEndMatchResponse {

    /**
     * Faces are joined by "#", so splitting on "#" gives one entry per coin, four entries for
     * "1#0#1#1".
     */
    @SerializedName("11")
    @Expose
    private String cards;
    private long dealerId;
    @SerializedName("33")
    @Expose
    private List<XocDiaEndPlayerList> playerList = new ArrayList<XocDiaEndPlayerList>();
    private long winMoney;
    private long lostMoney;

    public String getCards() {
        return cards;
    }

    public long getDealerId() {
        return dealerId;
    }

    public List<XocDiaEndPlayerList> getPlayerList() {
        return playerList;
    }

    public long getWinMoney() {
        return winMoney;
    }

    public long getLostMoney() {
        return lostMoney;
    }
}
