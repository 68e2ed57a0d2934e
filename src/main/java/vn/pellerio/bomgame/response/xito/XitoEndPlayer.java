/*
 * One player's match-end line: winnings, remaining cash, hand type, cards and two flags, all
 * read-only.
 */
package vn.pellerio.bomgame.response.xito;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Keys as LiengService.parserMatchEnd reads the same entries.
 */
public class XitoEndPlayer {

    /**
     * uid is the only field here without an annotation.
     */
    private long uid;
    @SerializedName("8")
    @Expose
    private long money;
    @SerializedName("30")
    @Expose
    private long cash;
    @SerializedName("31")
    @Expose
    private long cardsType;
    @SerializedName("11")
    @Expose
    private String cards;
    /**
     * The key "notEnoughMoney" fills the field named outGame, which is read through isOutGame().
     */
    @SerializedName("notEnoughMoney")
    @Expose
    private boolean outGame;
    /**
     * Key "26" fills isFold, and its getter is also named isFold().
     */
    @SerializedName("26")
    @Expose
    private boolean isFold;

    public long getUid() {
        return uid;
    }

    public long getMoney() {
        return money;
    }

    public long getCash() {
        return cash;
    }

    public long getCardsType() {
        return cardsType;
    }

    public String getCards() {
        return cards;
    }

    public boolean isOutGame() {
        return outGame;
    }

    public boolean isFold() {
        return isFold;
    }
}
