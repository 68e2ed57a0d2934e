/*
 * A read-only config reply; update and headLine stay null unless filled reflectively, so
 * null-check getUpdate() before using it.
 */
package vn.pellerio.bomgame.response.config;

/**
 * Reply 1506, kept in LoadConfigSession.
 */
public class LoadConfigResponse {

    private Update update;
    private String headLine;

    public Update getUpdate() {
        return update;
    }

    public String getHeadLine() {
        return headLine;
    }
}
