/*
 * A user offered for an invite: id and username, read-only and filled reflectively.
 */
package vn.pellerio.bomgame.response.inviteplay;

public class InvitePlay {

    private long id;
    private String username;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
