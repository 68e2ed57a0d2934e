/*
 * One cashList entry of the match end: a player's uid and cash, read-only.
 */
package vn.pellerio.bomgame.response.tienlen;

public class CashList {

    private long uid;
    private long cash;

    public long getUid() {
        return uid;
    }

    public long getCash() {
        return cash;
    }
}
