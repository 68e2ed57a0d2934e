package vn.pellerio.bomgame.response.config;

/**
 * The update and hotline part of the config.
 */
public class Update {

    private String version;
    private long forceUpdate;
    private long hasUpdate;
    private String downUrl;
    private String hotLine;

    public String getVersion() {
        return version;
    }

    public long getForceUpdate() {
        return forceUpdate;
    }

    public long getHasUpdate() {
        return hasUpdate;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getHotLine() {
        return hotLine;
    }

    /**
     * True when the server sent no update info (no version).
     */
    public boolean isNull() {
        // Only version is checked; the other fields may still hold values when this is true.
        return version == null;
    }
}
