// Stands in for com.core.androidlibraly.util.preferences.SettingsManager from the maker's own Android library, which
// is not served: app settings kept in one SharedPreferences file; objects are stored as Gson JSON.
package com.core.androidlibraly.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class SettingsManager {
    private static final String PREFS_NAME = "com.core.androidlibraly.APPSETTINGS";

    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getAppsettingString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getAppsettingInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /**
     * Null when nothing is stored under the key; IllegalArgumentException when the stored JSON does not read as type.
     */
    public static <T> T getAppsettingObject(Context context, Class<T> type, String key) {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException("Setting " + key + " is not a " + type.getName(), e);
        }
    }

    public static void setAppsetting(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setAppsetting(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setAppsetting(Context context, String key, Object value) {
        prefs(context).edit().putString(key, GSON.toJson(value)).apply();
    }

    public static void removeAppsetting(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
