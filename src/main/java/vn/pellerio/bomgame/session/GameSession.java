/*
 * Holds the current user's info and room money as one shared instance, loading both from app
 * settings on first use and writing them back whenever they are replaced. getInstance creates the
 * object lazily under the class lock. The constructor takes the application context and then calls
 * initSession, so the first caller pays for the settings read. Every load or update sets the
 * initialized flag and calls onSessionInitialized on each registered SessionEvents listener, so
 * listeners hear about every change, not just the first.
 */
package vn.pellerio.bomgame.session;

import android.content.Context;
import android.util.Log;

import com.core.androidlibraly.util.preferences.SettingsManager;

import java.util.ArrayList;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.RoomMoney;
import vn.pellerio.bomgame.model.UserInfo;

public class GameSession {
    private static final String TAG = GameSession.class.getSimpleName();
    private static GameSession instance = null;
    private ArrayList<SessionEvents> mListeners = new ArrayList<SessionEvents>();
    private Context mContext = null;
    private UserInfo mUserInfo = null;
    private RoomMoney mRoomMoney = null;

    /**
     * Set to true at the end of construction and never reset, so isSessionInitialized is true for
     * any instance obtained from getInstance.
     */
    private boolean mSessionInitialized = false;

    private GameSession() {
        mContext = GameApplication.getAppContext();
        initSession();
    }

    public synchronized static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }

    private void initSession() {
        try {
            // handleUserInfo and handleRoomMoney write and remove these same keys, so values saved
            // in one run are what the next run starts from.
            mUserInfo = SettingsManager.getAppsettingObject(mContext, UserInfo.class, "com.tdc.ivip.APPSETTINGS_OBJECT");
            mRoomMoney = SettingsManager.getAppsettingObject(mContext, RoomMoney.class, "com.tdc.ivip.APPSETTINGS_ROOM_MONEY");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error retrieving data. Start with invalid session.", e);
            mUserInfo = new UserInfo();
            mRoomMoney = new RoomMoney();
        }
        // Listeners are notified here too, but none can be registered yet, because addListeners
        // needs the instance that getInstance only returns after construction.
        setSessionInitialized();
    }

    public synchronized void handleUserInfo(UserInfo data) {
        if (data != null) {
            mUserInfo = data;
            SettingsManager.setAppsetting(mContext, "com.tdc.ivip.APPSETTINGS_OBJECT", mUserInfo);
        } else {
            mUserInfo = new UserInfo();
            SettingsManager.removeAppsetting(mContext, "com.tdc.ivip.APPSETTINGS_OBJECT");
        }
        setSessionInitialized();
    }


    public synchronized void handleRoomMoney(RoomMoney data) {
        if (data != null) {
            mRoomMoney = data;
            SettingsManager.setAppsetting(mContext, "com.tdc.ivip.APPSETTINGS_ROOM_MONEY", mRoomMoney);
        } else {
            mRoomMoney = new RoomMoney();
            SettingsManager.removeAppsetting(mContext, "com.tdc.ivip.APPSETTINGS_ROOM_MONEY");
        }
        setSessionInitialized();
    }

    private void setSessionInitialized() {
        mSessionInitialized = true;
        notifyListenersOnSessionInitialized();
    }

    private synchronized void notifyListenersOnSessionInitialized() {
        for (SessionEvents listener : mListeners) {
            listener.onSessionInitialized();
        }
    }

    /**
     * Never returns null: a missing user is replaced with an empty UserInfo, which is kept in
     * memory but not saved to settings.
     */
    public UserInfo getCurrentUser() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    public RoomMoney getCurrentRoomMoney() {
        return mRoomMoney;
    }

    public boolean isSessionInitialized() {
        return mSessionInitialized;
    }

    public synchronized void addListeners(SessionEvents listener) {
        // Duplicate registrations are ignored, so each listener gets one callback per
        // notification.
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
