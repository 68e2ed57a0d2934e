// Stands in for com.facebook.login.widget.LoginButton of the Facebook Android SDK, which cannot be reached from here:
// a button that starts a Facebook login through the stand-in LoginManager when clicked.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions = new ArrayList<String>();

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (TextUtils.isEmpty(getText())) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the SDK's button, which offers to log out while an access token is
                // current, this stub starts a login on every click.
                LoginManager.getInstance().logInWithReadPermissions(
                        getContext() instanceof Activity ? (Activity) getContext() : null, readPermissions);
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
