// Stands in for com.appsflyer.AppsFlyerLib of the AppsFlyer tracking SDK, which cannot be had here. Tracking is off
// (the partner setting keeps it off), so every call does nothing.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public static void setAppsFlyerKey(String key) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
