package vn.pellerio.bomgame.response.xito;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Match end 1114 of Xì tố and Liêng; the player list is "33", as LiengService.parserMatchEnd reads it.
 */
public class XitoEndMatchResponse {

    /**
     * The list key is "33", the same key XitoNewCardResponse uses for its player list.
     */
    @SerializedName("33")
    @Expose
    private List<XitoEndPlayer> playerList = new ArrayList<XitoEndPlayer>();

    public List<XitoEndPlayer> getPlayerList() {
        return playerList;
    }
}
