/*
 * One player's entry in the end-of-match list: Gson reads the player's balance from "30" and the
 * leave flag from the word key "isOutGame", while potMoney starts as an empty list.
 */
package vn.pellerio.bomgame.response.xocdia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * potMoney holds what the player won on each frame.
 */
public class XocDiaEndPlayerList {

    private long uid;
    @SerializedName("30")
    @Expose
    private long cash;
    @SerializedName("isOutGame")
    @Expose
    private boolean outGame;
    private List<PotMoneyPlayer> potMoney = new ArrayList<PotMoneyPlayer>();

    public long getUid() {
        return uid;
    }

    public long getCash() {
        return cash;
    }

    public boolean isOutGame() {
        return outGame;
    }

    public List<PotMoneyPlayer> getPotMoney() {
        return potMoney;
    }
}
