/*
 * Runs the entry screen that offers registration, account login, quick play, Facebook login and
 * Google sign-in, and sends the login messages to the server through the inherited sendRequest.
 * typeLogin records which route the user took. processMessage saves that value under LOGIN_TYPE
 * when a reply with mid 1000 arrives, so each route must set it before its request is answered.
 * Intent extras can show an error dialog or, with login_face 1012, start Facebook login on their
 * own. The match callbacks are empty because no match runs on this screen.
 */
package vn.pellerio.bomgame.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.core.androidlibraly.util.SystemUtils;
import com.core.androidlibraly.util.preferences.SettingsManager;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.audio.MediaPlaybackService;
import vn.pellerio.bomgame.model.Constant;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.session.LoadConfigSession;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.ivip.R;

public class StartActivity extends AbsSocialActivity implements View.OnClickListener {

    private static final int RC_SIGN_IN = 0;
    /**
     * Holds 0 by default and after choosing account login, 1012 for Facebook and 1010 for quick
     * play.
     */
    private int typeLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        pingServer(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The error text comes under the key "9999". The empty default means no dialog is
            // shown when the extra is absent.
            String error = extras.getString("9999", "");
            if (!TextUtils.isEmpty(error))
                showAlertDialog("Lỗi Đăng Nhập", error);
            // A value of 1012 here makes the end of onCreate start Facebook login right away.
            typeLogin = extras.getInt("login_face", 0);
        }

        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.btnStartLogin).setOnClickListener(this);
        findViewById(R.id.btnPlayNow).setOnClickListener(this);
        findViewById(R.id.btnLoginFB).setOnClickListener(this);
        findViewById(R.id.btnLoginPlus).setOnClickListener(this);

        ((com.core.androidlibraly.customviews.TextView) findViewById(R.id.tvHotLine)).setText(String.format("HotLine: %s",
                LoadConfigSession.getInstance().getCurrentConfig().getUpdate().getHotLine()));

        ((com.core.androidlibraly.customviews.TextView) findViewById(R.id.tvVersion))
                .setText(
                        String.format("Version %s", LoadConfigSession.getInstance().getCurrentConfig().getUpdate().getVersion())
                );

        // Tapping the hotline text opens the dialer, handled in onClick.
        findViewById(R.id.tvHotLine).setOnClickListener(this);

        revokeGplusAccess();
        loginButton = (LoginButton) findViewById(R.id.fbLogin);
        loginButton.setReadPermissions("user_friends");

        // callbackManager comes from the superclass and receives the Facebook login result.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("Face", loginResult.toString());
                // After a login succeeds, an asynchronous Graph request for /me uses the current
                // token. Its callback turns the returned id and name into the server login.
                new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me",
                        null,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                Log.e("Face", response.toString());
                                try {
                                    String avatar = "http://graph.facebook.com/"
                                            + response.getJSONObject().getString("id")
                                            + "/picture?type=large";
                                    UserInfo info = new UserInfo();
                                    info.setAvatar(avatar);
                                    // The avatar is stored in GameSession before the login request
                                    // goes out.
                                    GameSession.getInstance().handleUserInfo(info);
                                    showProgressDialog("Đang đăng nhập...", true);
                                    sendRequest(User.buildLoginSSMessage("", "", Constant.getAppVer(GameApplication
                                                            .getAppContext()), response.getJSONObject().getString("name"),
                                            response.getJSONObject().getString("id"),
                                            SystemUtils.getDeviceId(StartActivity.this), 1).toString()
                                    );

                                } catch (JSONException e) {
                                    // If "id" is missing, nothing is shown or sent. If only "name"
                                    // is missing, the progress dialog is already up and no request
                                    // is sent.
                                    e.printStackTrace();
                                }
                            }
                        }
                ).executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        // Any existing token is logged out first so the LoginButton click starts a new login
        // instead of acting on the old session.
        if (typeLogin == 1012) {
            typeLogin = 1012;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null)
                LoginManager.getInstance().logOut();
            loginButton.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister: {
                navigateToActivity(RegisterActivity.class);
                break;
            }
            case R.id.btnLoginFB: {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null)
                    LoginManager.getInstance().logOut();
                // This is set before the click so the later mid 1000 reply records 1012.
                typeLogin = 1012;
                loginButton.performClick();
                break;
            }
            case R.id.tvHotLine: {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number comes from the loaded config, the same source as the hotline label.
                intent.setData(Uri.parse("tel:" + LoadConfigSession.getInstance().getCurrentConfig().getUpdate().getHotLine()));
                startActivity(intent);
                break;
            }
            case R.id.btnStartLogin: {
                navigateToActivity(LoginActivity.class);
                // This runs after navigateToActivity has already called finish on this screen.
                typeLogin = 0;
                break;
            }
            case R.id.btnPlayNow: {
                showWaitProgress();
                UserInfo infoUser = new UserInfo();
                // The session is cleared before the quick login so the new login does not reuse
                // it.
                infoUser.setSession(null);
                GameSession.getInstance().handleUserInfo(infoUser);
                showProgressDialog("Đang đăng nhập...", true);
                typeLogin = 1010;
                // The quick login name is the device name plus the first four characters of the
                // device id, so "Pixel" and "ab12cd" give "Pixelab12". An id shorter than four
                // characters makes substring throw.
                sendRequest(User.buildLoginQuickMessage(SystemUtils.getDeviceName()
                                + SystemUtils.getDeviceId(this).substring(0, 4),
                        Constant.getAppVer(GameApplication.getAppContext()),
                        SystemUtils.getDeviceId(this)).toString());
                break;
            }
            case R.id.btnLoginPlus: {
                signInWithGplus();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The music service stops whenever this screen is destroyed, including when
        // navigateToActivity finishes it.
        stopService(new Intent(this, MediaPlaybackService.class));
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog with code 103 instead of closing the screen.
        showConfigDialog("", "Bạn có thực sự muốn thoát khỏi game không?", "Đồng ý", "Đóng", 103);
    }

    @Override
    protected void navigateToActivity(Class<?> aClass) {
        Intent mainIntent = new Intent(this, aClass);
        if (mainIntent != null) {
            startActivity(mainIntent);
            overridePendingTransition(R.anim.diagslide_enter, R.anim.diagslide_leave);
        }
        // The screen finishes after starting the target, so Back from the target does not come
        // back here.
        finish();
    }

    @Override
    public void processMessage(JSONArray jArr) {
        try {
            // Only mid 1000 is handled here. All other messages are left to the superclass.
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject obj = jArr.getJSONObject(i);
                int mid = obj.getInt("mid");
                switch (mid) {
                    case 1000:
                        SettingsManager.setAppsetting(GameApplication.getAppContext(), "LOGIN_TYPE", typeLogin);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.processMessage(jArr);
    }

    @Override
    public String getTitleGame() {
        return "";
    }

    /**
     * The match callbacks from here down do nothing on this screen.
     */
    @Override
    public void processMatchReady(JSONObject obj) {

    }

    @Override
    public void processMatchGetPoker(JSONObject obj) {

    }

    @Override
    public void processMatchTurn(JSONObject obj) {

    }

    @Override
    public void processMatchKickOut(JSONObject obj) {

    }

    @Override
    public void processMatchOut(JSONObject obj) {

    }

    @Override
    public void processMatchEnd(JSONObject obj) {

    }

    @Override
    public void processMatchCancel(JSONObject obj) {

    }

    @Override
    public void processMatchChat(JSONObject obj) {

    }

    @Override
    public void processMatchStart(JSONObject obj) {

    }

    @Override
    public void processMatchGetFriend(JSONObject obj) {

    }

    @Override
    public void processMatchGetFreeFriend(JSONObject obj) {

    }

    @Override
    public void processMatchChatPrivate(JSONObject obj) {

    }


}
