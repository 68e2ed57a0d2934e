package vn.pellerio.bomgame.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.core.androidlibraly.util.SystemUtils;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.Constant;
import vn.pellerio.bomgame.ui.activity.game.AbsGameActivity;
import vn.pellerio.bomgame.user.User;

/**
 * Base of the screens that offer Facebook and Google+ sign-in. A signed-in Google account logs in
 * to the game server with an SS login message (channel 2; Facebook uses 1).
 */
public abstract class AbsSocialActivity extends AbsGameActivity {

    /**
     * Request code for the Google sign-in result; it must not clash with other request codes the
     * activity handles.
     */
    private static final int RC_SIGN_IN = 0;
    private static final int TYPE_SS_GPLUS = 2;

    protected LoginButton loginButton;
    protected CallbackManager callbackManager;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the subclass sets its content view, which holds the Facebook button.
        callbackManager = CallbackManager.Factory.create();
        // DEFAULT_SIGN_IN provides the account id and basic profile, which loginGplus passes to
        // the server.
        mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    protected void signInWithGplus() {
        // An account already signed in on this device logs in straight away, without showing the
        // account picker.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            loginGplus(account);
        } else {
            // The result arrives in onActivityResult under RC_SIGN_IN.
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    protected void revokeGplusAccess() {
        // Revokes the app's Google access, so the next sign-in goes through the account picker
        // again.
        mGoogleSignInClient.revokeAccess();
    }

    private void loginGplus(GoogleSignInAccount account) {
        showProgressDialog("Đang đăng nhập...", true);
        // The account's display name and id, together with the device id, go into the SS login;
        // the first two arguments are passed empty.
        sendRequest(User.buildLoginSSMessage("", "", Constant.getAppVer(GameApplication.getAppContext()),
                account.getDisplayName(), account.getId(), SystemUtils.getDeviceId(this), TYPE_SS_GPLUS).toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Both sign-in results are handled here, because the base only passes results on that
        // billing leaves alone.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            // A failed or cancelled sign-in is dropped without any message, and the progress
            // dialog is not closed here.
            if (task.isSuccessful()) {
                loginGplus(task.getResult());
            }
        }
        // The base is called last, after both sign-in flows have seen the result.
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Sign-in screens ignore waiting-list and match messages.
     */
    @Override
    public void processGetWaitingList(JSONObject value) {

    }

    @Override
    public void processMatchJoined(JSONObject value) {

    }

    @Override
    public void processMatchNew(JSONObject value) {

    }
}
