package vn.pellerio.bomgame.tracking;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.config.PartnerConfig;

/**
 * Reports app events to AppsFlyer, for the partner build that uses it (partner 6); for any other
 * partner nothing is sent.
 */
public class TrackingManager {

	private static TrackingManager instance;

	private final boolean mEnabled;

	private TrackingManager() {
		// This is decided once, from PartnerConfig.partner at first use; a later change to the
		// partner value is not seen.
		mEnabled = "6".equals(PartnerConfig.partner);
	}

	public static synchronized TrackingManager getInstance() {
		if (instance == null) {
			instance = new TrackingManager();
		}
		return instance;
	}

	/**
	 * Sends the event named by category with the action as its value, e.g. "Login" with
	 * {"action": "Login Success"}.
	 */
	public void onEvent(String category, String action) {
		if (mEnabled) {
			// A fresh map is built for each event, so the event carries only the action.
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("action", action);
			// The application context is used, so events can be sent from outside any Activity.
			AppsFlyerLib.getInstance().trackEvent(GameApplication.getAppContext(), category, values);
		}
	}

	// AppsFlyer follows the app's sessions by itself, so the screen hooks below have nothing to send.

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}
}
