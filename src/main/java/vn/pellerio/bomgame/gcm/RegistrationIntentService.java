package vn.pellerio.bomgame.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import vn.pellerio.bomgame.session.GameConfigSession;

/**
 * Gets this install's push token and keeps it in GameConfigSession; the login and register
 * messages carry it to the server. Then it sets the default preference "sentTokenToServer" (false
 * when no token came) and broadcasts "registrationComplete" locally, which SplashActivity waits
 * for.
 */
public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegIntentService";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// onHandleIntent runs on the IntentService worker thread, so the blocking getToken call is
		// allowed here.
		boolean sentToken;
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(getPackageName(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			Log.i(TAG, "GCM Registration Token: " + token);
			GameConfigSession.getInstance().setTokenGCM(token);
			sentToken = true;
		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			sentToken = false;
		}
		// apply writes in the background. The preference may not yet be on disk when the broadcast
		// arrives.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", sentToken).apply();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}
}
