package vn.pellerio.bomgame.response.xocdia;

/**
 * Turn 1104 carrying "xd" = "uid#action".
 */
public class XocDiaTurnResponse {

    /**
     * This field has no annotation, so Gson reads it under the key "xd".
     */
    private String xd;

    public String getXd() {
        return xd;
    }
}
