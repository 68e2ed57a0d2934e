// Stands in for com.facebook.login.LoginManager of the Facebook Android SDK, which cannot be reached from here.
// No Facebook account is signed in on the device, so a login reports onCancel; a test may sign an account in with
// signInForTest, after which a login succeeds with an access token for that account.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {
    private static LoginManager instance;
    private static String signedInId;
    private static String signedInName;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Test hook: signs a Facebook account in on the device, so the next logins succeed for it. */
    public static void signInForTest(String id, String name) {
        signedInId = id;
        signedInName = name;
    }

    /** Test hook: signs the device's Facebook account out again. */
    public static void signOutForTest() {
        signedInId = null;
        signedInName = null;
    }

    /** The callback gets the result of the logins started from then on (the last one registered wins). */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored here, while the SDK routes the login result through it.
        this.callback = callback;
    }

    /** Answers on the main thread after the caller's code has run, as the login screen would. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        // Every requested permission counts as granted here, while with the SDK the user may
        // decline some.
        final HashSet<String> granted = new HashSet<String>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedInId == null) {
                    if (target != null) {
                        target.onCancel();
                    }
                    return;
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), signedInId, signedInName);
                AccessToken.setCurrentAccessToken(token);
                if (target != null) {
                    target.onSuccess(new LoginResult(token, granted));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
