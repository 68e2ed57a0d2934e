/*
 * Starts the app: resets the session user, reads the saved login from settings, then either starts
 * the GCM registration service or asks the server for config at once. The config reply arrives in
 * processMessage with mid 1506; it is merged with any saved config, stored, and its version
 * compared with the app's to choose between an update dialog and autoLogin. autoLogin picks a
 * quick login, a hand-off to StartActivity or a name-and-password login from the saved login type.
 * The receiver that requests config after token registration is created in onCreate but registered
 * only between onResume and onPause.
 */
package vn.pellerio.bomgame.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.FrameLayout;

import com.core.androidlibraly.util.SystemUtils;
import com.core.androidlibraly.util.preferences.SettingsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.gcm.RegistrationIntentService;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.Constant;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.response.config.LoadConfigResponse;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.session.LoadConfigSession;
import vn.pellerio.bomgame.ui.activity.game.AbsGameActivity;
import vn.pellerio.bomgame.ui.dialog.DialogUpdate;
import vn.pellerio.bomgame.ui.view.GroupFrameCardView;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.ivip.R;

public class SplashActivity extends AbsGameActivity {

	private FrameLayout				container;
	private GroupFrameCardView	view;
	/**
	 * Saved credentials, read once in onCreate and used by the default branch of autoLogin; empty
	 * strings when nothing was saved.
	 */
	private String							username;
	private String							password;
	/**
	 * Read from LOGIN_TYPE; 0 when absent, which sends autoLogin into its default branch.
	 */
	private int									loginType;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Request code handed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Starts from a blank session user so nothing from an earlier session carries into the
		// login.
		GameSession.getInstance().handleUserInfo(new UserInfo());
		username 					= SettingsManager.getAppsettingString(this, "user_name", "");
		password 					= SettingsManager.getAppsettingString(this, "pass_word", "");
		loginType = SettingsManager.getAppsettingInt(this, "LOGIN_TYPE", 0);

		try {
			// Hashes each signing signature of the named package with SHA and logs it in Base64; a
			// missing package or algorithm is ignored and start-up goes on.
			PackageInfo info = getPackageManager().getPackageInfo("com.cvip.taxiudoithuong", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// Creates the receiver that onResume registers, so it has to run here in onCreate, before
		// the first onResume.
		loadGCM();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Listens for the registrationComplete action only while resumed, so a broadcast sent
		// while paused is not received.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
		pingServer(false);
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}

	private void loadGCM() {
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Config is requested only when the default preferences say the token was sent;
				// otherwise this broadcast triggers nothing.
				boolean sentToken = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false);
				if (sentToken) {
					sendRequest(BusinessMessage.loadConfig().toString());
				}
			}
		};
		// Without usable Play Services the config is requested directly, so start-up does not wait
		// for a broadcast that will not come.
		if (checkPlayServices()) {
			// Start IntentService to register this application with GCM.
			Log.i("GCM", "Start IntentService to register this application with GCM.");
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		} else {
			sendRequest(BusinessMessage.loadConfig().toString());
		}
	}

	private boolean checkPlayServices() {
		// Stays false on any failure, including an exception, which also leads to the direct
		// config request.
		boolean success = false;
		try {

			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					// A recoverable error shows the resolution dialog but still returns false, so
					// the config request goes out at the same time.
					GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				} else {
					Log.i("IVI[", "This device is not supported.");
				}
			} else {
				success = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	@Override
	public void processMessage(JSONArray json)
	{
		super.processMessage(json);

		try
		{
			for (int i = 0; i < json.length(); i++)
			{
				switch (json.getJSONObject(i).getInt("mid"))
				{
					case 1506:
						LoadConfigResponse config = getObject(json.getJSONObject(i).toString(), LoadConfigResponse.class);
						LoadConfigResponse savedConfig = LoadConfigSession.getInstance().getCurrentConfig();
						boolean latest = false;
						String oldVer = Constant.getAppVer(GameApplication.getAppContext());
						// Falls back to the saved config when the new one is missing or has an
						// empty update section but the saved one has a usable update; e.g. a reply
						// with an empty update and a saved config holding a version uses the saved
						// one.
						if((config == null || config.getUpdate().isNull()) && savedConfig.getUpdate() != null && !savedConfig.getUpdate().isNull())
						{
							config = savedConfig;
						}
						else if(config == null || (config.getUpdate().isNull() && (savedConfig.getUpdate() == null || savedConfig.getUpdate().isNull())))
						{
							finish();
							break;
						}
						
						if(config.getUpdate() != null)
						{
							// True only when the app version string equals the config version
							// exactly.
							latest = oldVer.equals(config.getUpdate().getVersion()) ;
						}
						
						LoadConfigSession.getInstance().handleConfig(config);
						// Already on the latest version: login starts after 2000 ms, keeping the
						// splash visible meanwhile.
						if (latest){
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									autoLogin();
								}
							}, 2000);
							break;
						}
						LoadConfigSession.getInstance().handleConfig(config);
						boolean forceUpdate = config.getUpdate().getForceUpdate() == 1;
						boolean hasUpdate = config.getUpdate().getHasUpdate() == 1;
						// 106 marks a forced update, 107 an optional one and -1 neither; the
						// chosen value comes back as id in onPositiveButtonClick.
						int requestCode = forceUpdate ? 106 : hasUpdate ? 107 : -1;
						DialogUpdate mAlertDialog = null;
						if (forceUpdate)
						{
							mAlertDialog = DialogUpdate.newInstance(getString(R.string.updateTitle),
									String.format(getString(R.string.updateMsg), config.getUpdate().getVersion()), getString(R.string.yes), getString(R.string.no), requestCode, config.getUpdate().getDownUrl());
						}
						else if (hasUpdate)
						{
							mAlertDialog = DialogUpdate.newInstance(getString(R.string.updateTitle),
									String.format(getString(R.string.updateMsg), config.getUpdate().getVersion()), getString(R.string.yes), getString(R.string.no), requestCode, config.getUpdate().getDownUrl());
						}
						// No dialog means the version differs but neither update flag is 1, so
						// login proceeds at once.
						if(mAlertDialog != null)
						{
							// Not cancelable, so the user must answer through a button and the
							// flow continues in onPositiveButtonClick.
							mAlertDialog.setCancelable(false);
							mAlertDialog.show(getSupportFragmentManager(), "update_succesDialog");
						}
						else autoLogin();
						
						break;
				}
			}
		}
		catch (Exception ex)
		{
			// Only logged, so a failed parse leaves the splash in place without moving on.
			Log.e("SPlash", "processMessage ex" + ex.getMessage());
		}

	}

	@Override
	public void onPositiveButtonClick(DialogFragment fragment, int which, int id)
	{
		super.onPositiveButtonClick(fragment, which, id);
		// Positive on the forced-update dialog finishes the splash; on the optional one it
		// continues to login.
		switch (id)
		{
			case 106:
				finish();				
				break;
			case 107:
				autoLogin();				
				break;
		}
	}
	
	private void autoLogin(){
		switch (loginType) {
		case 1010:
			UserInfo tmp = new UserInfo();
			// Clears the session before the quick login so the request starts without a previous
			// session value.
			tmp.setSession(null);
			GameSession.getInstance().handleUserInfo(tmp);
			sendRequest(User.buildLoginQuickMessage(SystemUtils.getDeviceName(),Constant.getAppVer(GameApplication.getAppContext()),SystemUtils.getDeviceId(this)).toString());
			break;
			
		case 1012:
			Intent intentF = new Intent(this, StartActivity.class);
			// Forwards this activity's launch extras, or a new Bundle when there are none, with
			// login_face set to 1012 so StartActivity receives it.
			Bundle extras = getIntent().getExtras();
			if (extras == null)
				extras = new Bundle();
			extras.putInt("login_face", 1012);
			intentF.putExtras(extras);
			startActivity(intentF);
			overridePendingTransition(R.anim.diagslide_enter, R.anim.diagslide_leave);
			finish();
			break;

		default:
			// Either credential empty, e.g. a saved name without a password, sends the user to
			// StartActivity instead of a login request.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				Intent intent = new Intent(SplashActivity.this, StartActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.diagslide_enter, R.anim.diagslide_leave);
				finish();
			} else
				sendRequest(User.buildLoginMessage(username, password,Constant.getAppVer(GameApplication.getAppContext()),false,0,"",SystemUtils.getDeviceId(GameApplication.getAppContext())).toString());

			break;
		}
		
	}

	/**
	 * These match callbacks are required by the base class and do nothing during start-up.
	 */
	@Override
	public void processMatchJoined(JSONObject json)
	{
		
	}

	@Override
	public void processMatchReady(JSONObject json)
	{
		
	}

	@Override
	public void processMatchGetPoker(JSONObject json)
	{
		
	}

	@Override
	public void processMatchTurn(JSONObject json)
	{
		
	}

	@Override
	public void processMatchKickOut(JSONObject json)
	{
		
	}

	@Override
	public void processMatchOut(JSONObject json)
	{
		
	}

	@Override
	public void processMatchEnd(JSONObject json)
	{
		
	}

	@Override
	public void processMatchCancel(JSONObject json)
	{
		
	}

	@Override
	public void processMatchChat(JSONObject json)
	{
		
	}

	@Override
	public String getTitleGame()
	{
		return "";
	}

	@Override
	public void processMatchStart(JSONObject json)
	{
		
	}

	@Override
	public void processMatchGetFriend(JSONObject json)
	{
		
	}

	@Override
	public void processMatchGetFreeFriend(JSONObject json)
	{
		
	}

	@Override
	public void processMatchChatPrivate(JSONObject json)
	{
		
	}

	@Override
	public void processGetWaitingList(JSONObject json)
	{
		
	}

	@Override
	public void processMatchNew(JSONObject json)
	{
	}
	
	@Override
	public void processMatchJoin(JSONObject json)
	{
		// Unlike the other callbacks here, this one passes the message on to the base class.
		super.processMatchJoin(json);
	}

}
