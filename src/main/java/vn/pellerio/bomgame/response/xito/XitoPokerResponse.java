/*
 * Maps the deal's card count, dealt cards and pot. LiengPokerResponse extends this class, and
 * because the fields are private it reaches them only through these getters.
 */
package vn.pellerio.bomgame.response.xito;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Xì tố deal 1112, with the keys LiengService.parserPoker reads.
 */
public class XitoPokerResponse {

    @SerializedName("number_card")
    @Expose
    private int numberCard;
    @SerializedName("11")
    @Expose
    private String cards;
    /**
     * matchNum is the one field here without an annotation.
     */
    private int matchNum;
    @SerializedName("22")
    @Expose
    private long potMoney;

    public int getNumberCard() {
        return numberCard;
    }

    public String getCards() {
        return cards;
    }

    public int getMatchNum() {
        return matchNum;
    }

    public long getPotMoney() {
        return potMoney;
    }
}
