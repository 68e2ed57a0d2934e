/*
 * Shows a sign-up form, checks its three fields locally, then sends a register request through the
 * inherited sendRequest and waits for the server reply in processMessage. On a successful reply it
 * stores the name and password in the session user and in app settings, then at once sends a login
 * request built from the same field values, so the form must still hold what was registered. Exit
 * and the hardware back key lead to StartActivity and the back button to LoginActivity; the
 * hotline button opens the dialer with a number from the loaded config.
 */
package vn.pellerio.bomgame.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.androidlibraly.util.SystemUtils;
import com.core.androidlibraly.util.preferences.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.Constant;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.object.HandlerObject;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.session.LoadConfigSession;
import vn.pellerio.bomgame.tracking.TrackingManager;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.ivip.R;

public class RegisterActivity extends AbsSocialActivity implements View.OnClickListener
{

	private TextView						btnRegister;
	private TextView						btnBack;
	private EditText						txtUserName;
	private EditText						txtPassword;		
	private EditText						txtConfirmPass;
	private Activity						thisActivity;
	private HandlerObject			handler;
	int mode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		pingServer(false);

		txtUserName = (EditText) findViewById(R.id.edUserName);
		txtUserName.setDrawingCacheEnabled(true);
		txtPassword = (EditText) findViewById(R.id.edPass);
		txtPassword.setDrawingCacheEnabled(true);
		txtConfirmPass = (EditText) findViewById(R.id.edRePass);
		txtConfirmPass.setDrawingCacheEnabled(true);

		btnRegister = (TextView) findViewById(R.id.btnRegister);
		btnBack = (TextView) findViewById(R.id.btnLogin);
		
		findViewById(R.id.btnExit).setOnClickListener(this);
		findViewById(R.id.btnHotLine).setOnClickListener(this);
		thisActivity = this;
		// Must run after the buttons are looked up, since setupListener dereferences btnRegister
		// and btnBack.
		setupListener();
	}

	public void setupListener()
	{

		btnRegister.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Checks run in order and only the first failure is shown: empty name, then empty
				// password, then mismatch with the confirmation; e.g. name "a" with passwords "x"
				// and "y" reaches the third alert. Text is not trimmed, so a name of spaces passes
				// the first check.
				if (txtUserName.getText().toString().compareTo("") == 0)
				{
					showAlertDialog("", "Tên tài khoản không được để trống");
				} else if (txtPassword.getText().toString().compareTo("") == 0)
				{
					showAlertDialog("", "Mật khẩu không được để trống");
				}
				else if (!txtPassword.getText().toString().equals(txtConfirmPass.getText().toString()))
				{
					showAlertDialog("", "Mật khẩu bạn điền không khớp");
				}
				else
				{
					showProgressDialog("Đang đăng ký...", true);
					// Resets the session user before the request, so the success branch of
					// processMessage fills in a blank UserInfo rather than one left from an
					// earlier login.
					GameSession.getInstance().handleUserInfo(new UserInfo());
					sendRequest(User.buildRegisterMessage(txtUserName.getText().toString(), txtPassword.getText().toString(),Constant.getAppVer(GameApplication.getAppContext()),SystemUtils.getDeviceId(RegisterActivity.this)).toString());
				}

			}
		});

		btnBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Finishing here keeps the register screen off the back stack once the user
				// returns to login.
				Intent i = new Intent(GameApplication.getAppContext(),LoginActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();		
	}

	@Override
	public void finish()
	{
		super.finish();
		// Every finish, including those from the buttons and the back key, plays the reverse slide
		// animation.
		overridePendingTransition(R.anim.diagslide_enter_back, R.anim.diagslide_leave_back);

	}

	@Override
	public void onBackPressed()
	{

		// The back key opens StartActivity instead of simply popping this screen.
		Intent i = new Intent(this, StartActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void processMessage(JSONArray json)
	{
		super.processMessage(json);
		try
		{
			// Entries with other mids are skipped, but the first entry with mid 1115 ends the
			// method in both branches, so later entries in the same batch are never read.
			for (int i = 0; i < json.length(); i++)
			{
				switch (json.getJSONObject(i).getInt("mid"))
				{
					case 1115:
						JSONObject object = json.getJSONObject(i);
						// Code 0 is the failure reply: the server's msg is shown when present,
						// otherwise a generic retry text, and a fail event is tracked when the
						// inherited flag is set.
						if (object.getInt("code") == 0)
						{
							if (object.has("msg"))
								showAlertDialog("", object.getString("msg"));
							else
								showAlertDialog("", "Đăng ký tài khoản thất bại !\n Vui lòng thử lại.");
							if (isAppsFlyer)
								TrackingManager.getInstance().onEvent("Register", "Register Fail");
							return;
						}
						else if (object.getInt("code") == 1)
						{
							if (isAppsFlyer)
								TrackingManager.getInstance().onEvent("Register", "Register Success");
							UserInfo user = GameSession.getInstance().getCurrentUser();
							user.setName(txtUserName.getText().toString());
							user.setPass(txtPassword.getText().toString());
							GameSession.getInstance().handleUserInfo(user);
							Toast.makeText(this, "Chúc mừng ! Bạn đã đăng ký tài khoản thành công", Toast.LENGTH_SHORT).show();
							// These are the same user_name and pass_word keys that SplashActivity
							// reads at start-up for its automatic login.
							SettingsManager.setAppsetting(GameApplication.getAppContext(), "user_name", txtUserName.getText().toString());
							SettingsManager.setAppsetting(GameApplication.getAppContext(), "pass_word", txtPassword.getText().toString());
							// Logs in right after registering, with the same fixed arguments
							// (false, 0, empty string) that SplashActivity uses for its
							// saved-credentials login.
							sendRequest(User.buildLoginMessage(txtUserName.getText().toString(), txtPassword.getText().toString(),Constant.getAppVer(GameApplication.getAppContext()),false,0,"",SystemUtils.getDeviceId(this)).toString());
						}
						return;
				}
			}
		}
		catch (Exception ex)
		{
			// A malformed entry, e.g. one lacking mid or code, stops the whole batch here and is
			// only printed.
			ex.printStackTrace();
		}
	}

	@Override
	public String getTitleGame()
	{
		return "";
	}

	/**
	 * The match callbacks are required by the base class and have no work on this screen, so they
	 * are left empty.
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
	public void onClick(View v)
	{		
		switch(v.getId())
		{
		case R.id.btnExit:
			Intent i = new Intent(this, StartActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.btnHotLine:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// Reads the number from the update section of the current config, so that config must
			// already be loaded when the button is tapped.
			intent.setData(Uri.parse("tel:" + LoadConfigSession.getInstance().getCurrentConfig().getUpdate().getHotLine()));
			startActivity(intent);
			break;
		}
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Requests a collection on every pause and logs the free memory afterwards.
		System.gc();
		Log.v("",this.getClass().getSimpleName() + "call gc " + Runtime.getRuntime().freeMemory());
	}

	@Override
	public void processMatchChatPrivate(JSONObject json)
	{
		
	}
	

}
