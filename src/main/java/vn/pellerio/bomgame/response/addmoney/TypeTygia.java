package vn.pellerio.bomgame.response.addmoney;

import java.util.ArrayList;
import java.util.List;

/**
 * One top-up type (1 SMS, 2 card, 3 in-app) with its rates.
 */
public class TypeTygia {

    private long type;
    /**
     * Starts empty. getList returns this list itself, so callers' changes show here.
     */
    private List<Tygia> list = new ArrayList<Tygia>();

    public long getType() {
        return type;
    }

    public List<Tygia> getList() {
        return list;
    }
}
