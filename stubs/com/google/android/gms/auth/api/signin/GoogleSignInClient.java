// Stand-in for Google Play services' GoogleSignInClient (not served here). There is no Google
// sign-in screen: the sign-in intent names the real action, and revoking access signs the
// current account out of the stand-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> revokeAccess() {
        boolean wasSignedIn = GoogleSignIn.account != null;
        GoogleSignIn.account = null;
        return new Task<Void>(null, wasSignedIn);
    }
}
