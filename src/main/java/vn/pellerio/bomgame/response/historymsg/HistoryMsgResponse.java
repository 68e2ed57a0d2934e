/*
 * Wraps the mail list; it starts empty rather than null, and the getter hands out the live list,
 * not a copy.
 */
package vn.pellerio.bomgame.response.historymsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply 1504: the mail box.
 */
public class HistoryMsgResponse {

    private List<HistoryMsg> historyMsg = new ArrayList<HistoryMsg>();

    public List<HistoryMsg> getHistoryMsg() {
        return historyMsg;
    }
}
