/*
 * A read-only result entry of the match end. cards stays one string that the caller splits on '#';
 * for example, "a#b#c" gives three codes.
 */
package vn.pellerio.bomgame.response.tienlen;

/**
 * One player's result; cards are '#'-joined card codes.
 */
public class Result {

    private long uid;
    private long money;
    private String note;
    private String cards;

    public long getUid() {
        return uid;
    }

    public long getMoney() {
        return money;
    }

    public String getNote() {
        return note;
    }

    public String getCards() {
        return cards;
    }
}
