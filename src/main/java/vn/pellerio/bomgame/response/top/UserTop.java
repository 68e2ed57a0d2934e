/*
 * One row of a top list: point, level, username, avatar and rank. Each is exposed only through a
 * getter, so an unset value reads as 0 or null.
 */
package vn.pellerio.bomgame.response.top;

public class UserTop {

    private long point;
    private long level;
    private String username;
    private String avatar;
    private long rank;

    public long getPoint() {
        return point;
    }

    public long getLevel() {
        return level;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getRank() {
        return rank;
    }
}
