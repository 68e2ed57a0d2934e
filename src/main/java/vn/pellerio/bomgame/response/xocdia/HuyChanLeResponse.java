package vn.pellerio.bomgame.response.xocdia;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply 1143 with "1" = 2: the cover of side type is cancelled and the stakes go back.
 */
public class HuyChanLeResponse {

    @SerializedName("table_values")
    @Expose
    private List<TableValue> tableValues = new ArrayList<TableValue>();
    /**
     * Has no SerializedName, so it maps by its own name "type".
     */
    private long type;

    public List<TableValue> getTableValues() {
        return tableValues;
    }

    public long getType() {
        return type;
    }
}
