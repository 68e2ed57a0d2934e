package vn.pellerio.bomgame.response.xocdia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The pot of one frame (piece): the user's own stake (pot) and the table's total (potall), keyed as in
 * "10"; in a match end it is what the player won on the frame (winMoney).
 */
public class PotMoneyPlayer {

    @SerializedName("7")
    @Expose
    private long piece;
    @SerializedName("5")
    @Expose
    private long pot;
    @SerializedName("6")
    @Expose
    private long potall;
    /**
     * Has no SerializedName and no constructor sets it, so it comes only from a JSON key named
     * winMoney.
     */
    private long winMoney;

    public PotMoneyPlayer() {
    }

    /**
     * Builds a frame's pot locally and leaves winMoney at 0.
     */
    public PotMoneyPlayer(long piece, long pot, long potall) {
        this.piece = piece;
        this.pot = pot;
        this.potall = potall;
    }

    public long getPiece() {
        return piece;
    }

    public long getPot() {
        return pot;
    }

    public long getPotall() {
        return potall;
    }

    public long getWinMoney() {
        return winMoney;
    }
}
