/*
 * Gathers the match end's per-player lists (cash, hetTien, results, players, ranks) together with
 * the winner id and perfectType. Each list starts empty rather than null, and each getter returns
 * the live list, so a caller that edits a list changes the reply itself.
 */
package vn.pellerio.bomgame.response.tienlen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Match end 1114 of Tiến lên and Sâm; "19" is the rank list, as in the 1104 turns.
 */
public class TienLenEndResponse {

    private List<CashList> cashList = new ArrayList<CashList>();
    private List<HetTienList> hetTienList = new ArrayList<HetTienList>();
    private long idWin;
    private long perfectType;
    private List<Result> result = new ArrayList<Result>();
    private List<PlayerList> playerList = new ArrayList<PlayerList>();
    /**
     * This is the only field with an explicit JSON key; the others carry no annotation.
     */
    @SerializedName("19")
    @Expose
    private List<ToiList> toiList = new ArrayList<ToiList>();

    public List<CashList> getCashList() {
        return cashList;
    }

    public List<HetTienList> getHetTienList() {
        return hetTienList;
    }

    public long getIdWin() {
        return idWin;
    }

    public long getPerfectType() {
        return perfectType;
    }

    public List<Result> getResult() {
        return result;
    }

    public List<PlayerList> getPlayerList() {
        return playerList;
    }

    public List<ToiList> getToiList() {
        return toiList;
    }
}
