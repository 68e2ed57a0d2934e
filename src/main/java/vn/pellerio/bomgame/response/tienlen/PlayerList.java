/*
 * One playerList entry of the match end: uid, cash and whether the player is out of the game.
 */
package vn.pellerio.bomgame.response.tienlen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerList {

    private long uid;
    private long cash;
    /**
     * Read from the JSON key "isOutGame", although the field itself is named outGame.
     */
    @SerializedName("isOutGame")
    @Expose
    private boolean outGame;

    public long getUid() {
        return uid;
    }

    public long getCash() {
        return cash;
    }

    public boolean isOutGame() {
        return outGame;
    }
}
