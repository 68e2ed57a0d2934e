/*
 * One hetTienList entry of the match end, carrying only a player's uid.
 */
package vn.pellerio.bomgame.response.tienlen;

public class HetTienList {

    private long uid;

    public long getUid() {
        return uid;
    }
}
