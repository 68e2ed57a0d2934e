/*
 * One rank entry: the player's uid and sttToi, read-only.
 */
package vn.pellerio.bomgame.response.tienlen;

/**
 * A player's rank (sttToi).
 */
public class ToiList {

    private long sttToi;
    private long uid;

    public long getSttToi() {
        return sttToi;
    }

    public long getUid() {
        return uid;
    }
}
