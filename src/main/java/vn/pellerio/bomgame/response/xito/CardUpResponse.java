/*
 * Maps the turn's two keys onto currID and card; nothing else of the message is kept.
 */
package vn.pellerio.bomgame.response.xito;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Turn 1104 carrying "21": the card player "3" turned face up.
 */
public class CardUpResponse {

    /**
     * Key "3" is the same player key that XitoCallResponse reads as currID.
     */
    @SerializedName("3")
    @Expose
    private long currID;
    @SerializedName("21")
    @Expose
    private int card;

    public long getCurrID() {
        return currID;
    }

    public int getCard() {
        return card;
    }
}
