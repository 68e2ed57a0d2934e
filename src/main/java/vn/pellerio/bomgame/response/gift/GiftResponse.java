package vn.pellerio.bomgame.response.gift;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to BusinessMessage.getGift: the rewards on offer.
 */
public class GiftResponse {

    /**
     * Starts as an empty list, not null.
     */
    private List<Gift> list = new ArrayList<Gift>();

    public List<Gift> getList() {
        return list;
    }
}
