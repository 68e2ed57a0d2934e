// Stands in for com.facebook.AccessToken of the Facebook Android SDK, which cannot be reached from here: the token
// of the app's Facebook session, issued by the stand-in LoginManager for the account signed in on the device.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    /** The account's name, which the stand-in Graph API answers for "/me". */
    final String userName;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only kept in memory here, where the SDK also caches the token across app launches.
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " userId:" + userId + "}";
    }
}
