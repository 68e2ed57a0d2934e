// Stand-in for Google Play services' GoogleSignIn (not served here). No account is signed in
// unless a test signs one in with signInForTest; the sign-in result then carries that account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Ignores data, from which Play services read the result.
        return new Task<GoogleSignInAccount>(account, account != null);
    }

    /** Test hook: signs in an account with this id and display name. */
    public static void signInForTest(String id, String displayName) {
        account = new GoogleSignInAccount(id, displayName);
    }
}
