/*
 * getInstance builds one instance on its first call, and that instance reads the stored GameConfig
 * under a single key. Getters return its fields directly, and each of the two setters changes one
 * field and then writes the whole object back under the same key.
 */
package vn.pellerio.bomgame.session;

import android.content.Context;
import android.util.Log;

import com.core.androidlibraly.util.preferences.SettingsManager;

import vn.pellerio.bomgame.app.GameApplication;

/**
 * Process-wide holder for the app's own settings (push token, sound volume, invitations, spins
 * left), loaded from app settings when first used and persisted again on every update.
 */
public class GameConfigSession {
    private static final String TAG = GameConfigSession.class.getSimpleName();
    private static final String KEY = "com.tdc.ivip.APPSETTINGS_GAME_CONFIG";
    private static GameConfigSession instance = null;
    private Context mContext = null;
    private GameConfig mConfig = null;

    private GameConfigSession() {
        mContext = GameApplication.getAppContext();
        initSession();
    }

    /**
     * Synchronized so that two threads calling it for the first time at once cannot each build and
     * load an instance.
     */
    public synchronized static GameConfigSession getInstance() {
        if (instance == null) {
            instance = new GameConfigSession();
        }
        return instance;
    }

    private void initSession() {
        try {
            mConfig = SettingsManager.getAppsettingObject(mContext, GameConfig.class, KEY);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error retrieving data. Start with default settings.", e);
        }
        // Reached with null when the read failed or returned nothing; new GameConfig gives an ""
        // token, volume 100, invitations on and 0 spins.
        if (mConfig == null) {
            mConfig = new GameConfig();
        }
    }

    private void save() {
        SettingsManager.setAppsetting(mContext, KEY, mConfig);
    }

    public String getTokenGCM() {
        return mConfig.tokenGCM;
    }

    /**
     * save runs inside the lock, so two setters cannot interleave their writes of the object.
     */
    public synchronized void setTokenGCM(String tokenGCM) {
        mConfig.tokenGCM = tokenGCM;
        save();
    }

    /**
     * 0 to 100.
     */
    public int getMusicVolume() {
        return mConfig.musicVolume;
    }

    /**
     * Whether invitations from other players are shown.
     */
    public boolean isInvite() {
        return mConfig.invite;
    }

    public int getCountSpin() {
        return mConfig.countSpin;
    }

    public synchronized void setCountSpin(int countSpin) {
        mConfig.countSpin = countSpin;
        save();
    }

    /**
     * The stored form.
     */
    static class GameConfig {
        String tokenGCM = "";
        int musicVolume = 100;
        boolean invite = true;
        int countSpin;
    }
}
