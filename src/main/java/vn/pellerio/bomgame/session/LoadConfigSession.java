/*
 * Keeps the loaded configuration response as one shared instance and mirrors it into app settings
 * so it survives restarts. The first getInstance call reads the stored config. handleConfig
 * replaces or clears it and writes the change through to settings. Each load or update sets the
 * initialized flag and calls onSessionInitialized on every registered listener.
 */
package vn.pellerio.bomgame.session;

import android.content.Context;
import android.util.Log;

import com.core.androidlibraly.util.preferences.SettingsManager;

import java.util.ArrayList;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.response.config.LoadConfigResponse;

public class LoadConfigSession {
    private static final String TAG = LoadConfigSession.class.getSimpleName();
    private static LoadConfigSession instance = null;
    private ArrayList<SessionEvents> mListeners = new ArrayList<SessionEvents>();
    private Context mContext = null;
    private LoadConfigResponse config = null;

    private boolean mSessionInitialized = false;

    private LoadConfigSession() {
        mContext = GameApplication.getAppContext();
        initSession();
    }

    public synchronized static LoadConfigSession getInstance() {
        if (instance == null) {
            instance = new LoadConfigSession();
        }
        return instance;
    }

    private void initSession() {
        try {
            config = SettingsManager.getAppsettingObject(mContext, LoadConfigResponse.class, "com.tdc.ivip.APPSETTINGS_CONFIG");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error retrieving data. Start with invalid session.", e);
            config = new LoadConfigResponse();
        }
        setSessionInitialized();
    }

    /**
     * Stores the config. Null clears both the in-memory copy and the stored setting.
     */
    public synchronized void handleConfig(LoadConfigResponse data) {
        if (data != null) {
            config = data;
            SettingsManager.setAppsetting(mContext, "com.tdc.ivip.APPSETTINGS_CONFIG", config);
        } else {
            config = new LoadConfigResponse();
            SettingsManager.removeAppsetting(mContext, "com.tdc.ivip.APPSETTINGS_CONFIG");
        }
        // This fires even when data is null, so listeners treat a clear like any other
        // initialization and should check the config they read.
        setSessionInitialized();
    }

    private void setSessionInitialized() {
        mSessionInitialized = true;
        notifyListenersOnSessionInitialized();
    }

    /**
     * Callbacks run on the thread that called handleConfig, while it holds this object's lock.
     */
    private synchronized void notifyListenersOnSessionInitialized() {
        for (SessionEvents listener : mListeners) {
            listener.onSessionInitialized();
        }
    }

    /**
     * Substitutes an empty response when config is null. The substitute is kept in memory but not
     * stored.
     */
    public LoadConfigResponse getCurrentConfig() {
        if (config == null) {
            config = new LoadConfigResponse();
        }
        return config;
    }

    public boolean isSessionInitialized() {
        return mSessionInitialized;
    }

    public synchronized void addListeners(SessionEvents listener) {
        // Duplicate registrations are ignored, so each listener is called once per notification.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListeners(SessionEvents listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    public interface SessionEvents {
        void onSessionInitialized();
    }
}
