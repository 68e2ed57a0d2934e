/*
 * Runs the login screen: it fills in the saved username and password, and when Login is pressed it
 * checks both fields, saves them, resets the session's UserInfo, shows a progress dialog and sends
 * a login message through the inherited sendRequest. Server replies arrive through processMessage,
 * where a failed login (code 0 with mid 1000) clears the saved password. Extras in the launching
 * Intent can report a disconnect or a login failure as soon as the screen opens. Exit and Back
 * both return to StartActivity, while Register opens RegisterActivity. Nearly all match callbacks
 * are empty because no match runs on this screen.
 */
package vn.pellerio.bomgame.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.core.androidlibraly.util.SystemUtils;
import com.core.androidlibraly.util.preferences.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.Constant;
import vn.pellerio.bomgame.model.RoomMoney;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.session.LoadConfigSession;
import vn.pellerio.bomgame.ui.activity.game.AbsGameActivity;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.ivip.R;

public class LoginActivity extends AbsGameActivity implements View.OnClickListener {
	private static final String TAG = "StartActivity";
	private EditText txtUserName;
	private EditText txtPassword;
	private TextView btnLogin;
	private String username = "";
	private String password;
	private int channel;
	private int loginType = 0;
	private TextView btnRegister;
	private Activity thisActivity;
	private int roomId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_login);
		Bundle extras = getIntent().getExtras();
		// Screens that send the user back here after an error pass "disconnect" or a "login_fail"
		// message, and an alert is shown for each one present.
		if (extras != null) {
			if (extras.getBoolean("disconnect")) {
				showAlertDialog("Lỗi Kết Nối","Kết nối đến máy chủ thất bại.\nXin vui lòng kết nối lại.");

			}
			if (!TextUtils.isEmpty(extras.getString("login_fail", "")))
				showAlertDialog("", extras.getString("login_fail", ""));

		}
		// Pings the service without asking for a response as soon as the screen opens.
		pingServer(false);
		thisActivity = this;
		txtUserName = (EditText) findViewById(R.id.edUserName);
		txtUserName.setDrawingCacheEnabled(true);
		txtPassword = (EditText) findViewById(R.id.edPass);
		txtPassword.setDrawingCacheEnabled(true);

		btnLogin = (TextView) findViewById(R.id.btnLogin);
		btnRegister = (TextView) findViewById(R.id.btnRegister);

		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.btnHotLine).setOnClickListener(this);

		setupListener();
		username = SettingsManager.getAppsettingString(this, "user_name", "");
		password = SettingsManager.getAppsettingString(this, "pass_word", "");
		txtUserName.setText(username);
		txtPassword.setText(password);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnExit:
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btnHotLine:
			Intent intentCall = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the hotline number from the loaded config
			// filled in; no call is placed, and the config must already be loaded.
			intentCall.setData(Uri.parse("tel:"+LoadConfigSession.getInstance().getCurrentConfig().getUpdate().getHotLine()));
			startActivity(intentCall);
			break;

		}
	}

	public void setupListener() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				username = txtUserName.getText().toString();
				password = txtPassword.getText().toString();
				
				// Both fields must be non-empty; otherwise an alert asks the user to fill them in.
				if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
					if (username.length() == 0) {
						Log.e(TAG, "Tên đăng nhập rỗng");
					} else if (password.length() == 0) {
						Log.e(TAG, "Mật khẩu rỗng");
					} else {
						SettingsManager.setAppsetting(GameApplication.getAppContext(), "user_name", username);
						SettingsManager.setAppsetting(GameApplication.getAppContext(), "pass_word", password);
						
						// Clears the session user before the login request, so data from an
						// earlier account does not carry over while the reply is pending.
						GameSession.getInstance().handleUserInfo(new UserInfo());
						showProgressDialog("Đang đăng nhập...", true);
						// The login message carries the app version, the login type (0 here), an
						// empty string and the device id, then goes to the service as a string.
						sendRequest(User.buildLoginMessage(username, password,
								Constant.getAppVer(GameApplication.getAppContext()), false,
								loginType, "", SystemUtils.getDeviceId(LoginActivity.this)).toString());

					}
				} else {
					showAlertDialog("", "Bạn chưa nhập đủ thông tin!");

				}
				
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent mainIntent = new Intent(thisActivity, RegisterActivity.class);
				thisActivity.startActivity(mainIntent);
				thisActivity.overridePendingTransition(R.anim.diagslide_enter, R.anim.diagslide_leave);

			}
		});
	}

	/**
	 * Every finish, including those from Exit and Back, uses the reverse slide animation.
	 */
	public void finish() {
		overridePendingTransition(R.anim.diagslide_enter_back, R.anim.diagslide_leave_back);
		super.finish();
	}

	public void onResume() {
		super.onResume();
		SoundMan.getInstance();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
		finish();
	}

	public Activity getActivity() {
		return this;
	}

	public void setFinish() {
		finish();
	}

	public void onPause() {
		super.onPause();
		// Requests garbage collection on every pause and logs the free memory.
		System.gc();
		Log.v("", getClass().getSimpleName() + "call gc " + Runtime.getRuntime().freeMemory());
	}

	/**
	 * Static, so other screens can call it; it handles only replies with code 1 and fills two
	 * parallel arrays, with one entry for each element of room_money_list.
	 */
	public static void processRoomMoneyInfo(JSONObject jsonObject) {

		try {

			if (jsonObject != null && jsonObject.getInt("code") == 1) {

				JSONArray jsonArray = jsonObject.getJSONArray("room_money_list");
				RoomMoney roomMoney = new RoomMoney();
				roomMoney.money = new long[jsonArray.length()];
				roomMoney.roomType = new int[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {

					// Index i of money matches index i of roomType; for example a list of 3 rooms
					// fills both arrays at indexes 0 to 2.
					roomMoney.money[i] = jsonArray.getJSONObject(i).getLong("8");
					roomMoney.roomType[i] = jsonArray.getJSONObject(i).getInt("room_type");

				}

				// The session receives the data only after every entry has been read, so a bad
				// entry throws first and the session gets nothing.
				GameSession.getInstance().handleRoomMoney(roomMoney);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void processMatchJoined(JSONObject value) {

	}

	@Override
	public void processMatchReady(JSONObject value) {

	}

	@Override
	public void processMatchGetPoker(JSONObject value) {

	}

	@Override
	public void processMatchTurn(JSONObject value) {

	}

	@Override
	public void processMatchKickOut(JSONObject value) {

	}

	@Override
	public void processMatchOut(JSONObject value) {

	}

	@Override
	public void processMatchEnd(JSONObject value) {

	}

	@Override
	public void processMatchCancel(JSONObject value) {

	}

	@Override
	public String getTitleGame() {
		return "";
	}

	@Override
	public void processMatchChat(JSONObject value) {

	}

	public void processMatchStart(JSONObject value) {

	}

	@Override
	public void processMatchGetFriend(JSONObject value) {

	}

	@Override
	public void processMatchGetFreeFriend(JSONObject value) {

	}

	@Override
	public void processMatchChatPrivate(JSONObject value) {

	}

	@Override
	public void processGetWaitingList(JSONObject value) {

	}

	@Override
	public void processMessage(JSONArray jsonArray) {
		// The inherited handling runs first; this override only adds the login-failure step.
		super.processMessage(jsonArray);
		int code;
		try {
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject jsonObject = jsonArray.getJSONObject(index);
				// Entries without "code" are skipped; a JSON error in any entry stops the loop, so
				// later entries are not checked.
				if (jsonObject.has("code")) {

					code = jsonObject.getInt("code");

					if (code == 0) {
						switch (jsonObject.getInt("mid")) {
						case 1000:
							// a failed login clears the saved password
							SettingsManager.setAppsetting(GameApplication.getAppContext(),
									"pass_word", "");
							break;

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void processMatchNew(JSONObject value) {

	}

	@Override
	public void processMatchJoin(JSONObject value) {
		
	}
}
