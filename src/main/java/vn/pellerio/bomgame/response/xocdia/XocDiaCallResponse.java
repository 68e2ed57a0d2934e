/*
 * Gson model of a bet message that reads the acting player's id from "3" and the per-frame pots
 * from "10". The list starts empty, so a message without "10" yields an empty list rather than
 * null.
 */
package vn.pellerio.bomgame.response.xocdia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Turn 1104 carrying "10": the pot of each frame.
 */
public class XocDiaCallResponse {

    @SerializedName("3")
    @Expose
    private long currID;
    @SerializedName("10")
    @Expose
    private List<PotMoneyPlayer> potMoneyPlayer = new ArrayList<PotMoneyPlayer>();

    public long getCurrID() {
        return currID;
    }

    public List<PotMoneyPlayer> getPotMoneyPlayer() {
        return potMoneyPlayer;
    }
}
