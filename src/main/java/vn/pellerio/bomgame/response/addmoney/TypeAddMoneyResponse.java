package vn.pellerio.bomgame.response.addmoney;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply 1001: the top-up rates, one group per type.
 */
public class TypeAddMoneyResponse {

    /**
     * Starts as an empty list, not null.
     */
    private List<TypeTygia> list = new ArrayList<TypeTygia>();

    public List<TypeTygia> getList() {
        return list;
    }
}
