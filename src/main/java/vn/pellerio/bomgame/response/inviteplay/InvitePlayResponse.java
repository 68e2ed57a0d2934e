package vn.pellerio.bomgame.response.inviteplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply 1310 (users to invite) and the find-friend reply.
 */
public class InvitePlayResponse {

    /**
     * Starts as an empty list, not null.
     */
    private List<InvitePlay> list = new ArrayList<InvitePlay>();

    public List<InvitePlay> getList() {
        return list;
    }
}
